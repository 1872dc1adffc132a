// Stand-in of a Minecraft boss bar, for running the plugin here: its title, colour, style, players and progress.
package stub;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class StubBossBar implements BossBar {
    private final StubServer server;
    public final String title;
    public final BarColor color;
    public final BarStyle style;
    public final List<Player> players = new ArrayList<>();
    public double progress = 1.0;

    StubBossBar(StubServer server, String title, BarColor color, BarStyle style) {
        this.server = server;
        this.title = title;
        this.color = color;
        this.style = style;
    }

    @Override
    public void addPlayer(Player player) {
        // A player added twice is listed twice here, where the server's own boss bar keeps each
        // player once.
        players.add(player);
        server.act("bossbar", null, title, "shown to", player.getName());
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("progress must be between 0.0 and 1.0");
        this.progress = progress;
        server.act("bossbar", null, title, "progress", progress);
    }

    @Override
    public void removeAll() {
        players.clear();
        server.act("bossbar", null, title, "removed");
    }
}
