// Stand-in of a Minecraft world, for running the plugin here: flat, stone below Y 64 and air above, with the
// blocks that were set, the entities spawned and the time. No physics: explosions, lightning, particles and
// sounds are only recorded.
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LightningStrike;

public class StubWorld implements World {
    public static final int GROUND = 64;

    private final StubServer server;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    public final List<StubEntity> entities = new ArrayList<>();
    private long time;

    StubWorld(StubServer server) { this.server = server; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        List<Integer> key = List.of(x, y, z);
        return new Block() {
            @Override public Material getType() { return blocks.getOrDefault(key, y < GROUND ? Material.STONE : Material.AIR); }
            @Override public void setType(Material type) {
                blocks.put(key, type);
                server.act("block", new Location(StubWorld.this, x, y, z), type);
            }
        };
    }

    private StubEntity add(StubEntity e) {
        entities.add(e);
        server.act("spawn", e.getLocation(), e.type, e.data);
        return e;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        return clazz.cast(add(new StubEntity(server, clazz.getSimpleName().toUpperCase(), location, null)));
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) { return add(new StubEntity(server, type.name(), location, null)); }

    @Override
    public FallingBlock spawnFallingBlock(Location location, BlockData data) { return add(new StubEntity(server, "FALLING_BLOCK", location, data)); }

    @Override
    public LightningStrike strikeLightningEffect(Location location) {
        server.act("lightning", location);
        // The strike is not added to entities, though on a server it is an entity of the world.
        return new StubEntity(server, "LIGHTNING", location, null);
    }

    @Override
    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        server.act("explosion", location, power, setFire, breakBlocks);
        // Always true here; a server returns false when the explosion is cancelled.
        return true;
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) { spawnParticle(particle, location, count, 0, 0, 0, null); }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, null);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // The extra value, which sets the speed of most particles on a server, is dropped here.
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, null);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {
        // as on a server, a particle takes exactly the data of its data type
        if (data == null ? particle.getDataType() != Void.class : !particle.getDataType().isInstance(data))
            throw new IllegalArgumentException("data for " + particle + " must be " + particle.getDataType().getSimpleName());
        server.act("particle", location, particle, count, data);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { server.act("sound", location, sound); }

    @Override
    public long getTime() { return time; }

    @Override
    public void setTime(long time) {
        // The time is kept as given and never advances with ticks; a server keeps a time of day,
        // so its getTime gives the value modulo 24000.
        this.time = time;
        server.act("time", null, time);
    }

    @Override
    public int getHighestBlockYAt(Location location) {
        int y = 319;
        while (y > -64 && getBlockAt(location.getBlockX(), y, location.getBlockZ()).getType().isAir()) y--;
        return y;
    }
}
