// Stand-in of a Minecraft entity, for running the plugin here: it keeps what is set on it and stays where it is.
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LightningStrike;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/**
 * Every instance passes instanceof checks for all five interfaces at once, so a FallingBlock here
 * is also an ArmorStand, which no server entity is.
 */
public class StubEntity implements AreaEffectCloud, ArmorStand, FallingBlock, Fireball, LightningStrike {
    final StubServer server;
    public final String type;
    public final BlockData data;
    private final UUID id = UUID.randomUUID();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    public final List<PotionEffect> effects = new ArrayList<>();
    public String customName;
    public boolean customNameVisible, silent, visible = true, dropItem = true, incendiary, dead;
    public float yield, radius;
    public int duration;
    public Vector direction;

    StubEntity(StubServer server, String type, Location location, BlockData data) {
        this.server = server;
        this.type = type;
        this.location = location.clone();
        this.data = data;
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Vector getVelocity() { return velocity; }
    @Override public void setCustomName(String name) { customName = name; }
    @Override public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }
    @Override public void setSilent(boolean flag) { silent = flag; }
    @Override public void setVisible(boolean flag) { visible = flag; }
    @Override public void setDropItem(boolean drop) { dropItem = drop; }
    @Override public void setYield(float yield) { this.yield = yield; }
    @Override public void setIsIncendiary(boolean incendiary) { this.incendiary = incendiary; }
    @Override public void setDirection(Vector direction) { this.direction = direction; }
    @Override public void setDuration(int duration) { this.duration = duration; }
    @Override public void setRadius(float radius) { this.radius = radius; }
    @Override public boolean isDead() { return dead; }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
        server.act("velocity", null, this, velocity);
    }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        server.act("teleport", to, this);
        return true;
    }

    /**
     * The overwrite flag is ignored and effects of the same type pile up, while a server leaves an
     * existing effect in place and returns false when overwrite is false.
     */
    @Override
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        effects.add(effect);
        server.act("effect", null, this, effect);
        return true;
    }

    @Override
    public void remove() {
        dead = true;
        server.world.entities.remove(this);
        server.act("remove", location, this);
    }

    @Override
    public String toString() { return type; }
}
