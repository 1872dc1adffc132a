// Stand-in of a Minecraft player, for running the plugin here: a name, a UUID from it, the messages received
// and an online flag, beside what every entity keeps.
package stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

public class StubPlayer extends StubEntity implements Player {
    private final String name;
    public final List<String> messages = new ArrayList<>();
    boolean online = true;

    StubPlayer(StubServer server, String name, Location location) {
        super(server, "PLAYER", location, null);
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
    @Override public boolean isOnline() { return online; }
    /**
     * Repeated effects of one type all stay here, while a server player keeps one per type.
     */
    @Override public boolean addPotionEffect(PotionEffect effect) { return addCustomEffect(effect, true); }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.act("message", null, name, message);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { server.act("sound", location, sound, name); }

    @Override
    public String toString() { return name; }
}
