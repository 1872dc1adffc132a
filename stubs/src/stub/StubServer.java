// Stand-in of a Minecraft server, for running the plugin here: one flat world, the players, boss bars, events,
// a scheduler run tick by tick, and a record of each action asked of it, printed on the console as it happens.
package stub;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitTask;

public class StubServer implements Server, PluginManager {

    /** One action asked of the server: what, where (or null) and its details. */
    public record Act(String what, Location at, List<Object> args) {
        @Override
        public String toString() {
            String s = what;
            if (at != null) s += String.format(Locale.ROOT, " (%.1f, %.1f, %.1f)", at.getX(), at.getY(), at.getZ());
            for (Object a : args) if (a != null) s += " " + a;
            return s;
        }
    }

    /** A scheduled runnable: run at tick next, then every period ticks while period > 0. */
    public static class Task implements BukkitTask {
        final Runnable run;
        final long period;
        long next;
        public boolean cancelled;

        Task(Runnable run, long next, long period) { this.run = run; this.next = next; this.period = period; }
    }

    public final List<Act> acts = new ArrayList<>();
    public final StubWorld world = new StubWorld(this);
    public final Map<String, StubPlayer> players = new LinkedHashMap<>(); // online, by name
    public final List<StubBossBar> bars = new ArrayList<>();
    private final List<Consumer<Event>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public void act(String what, Location at, Object... args) {
        Act a = new Act(what, at == null ? null : at.clone(), Arrays.asList(args));
        acts.add(a);
        System.out.println(a);
    }

    public StubPlayer join(String name, Location at) {
        StubPlayer p = new StubPlayer(this, name, at);
        players.put(name, p);
        act("join", at, name);
        callEvent(new PlayerJoinEvent(p));
        return p;
    }

    public void quit(StubPlayer p) {
        p.online = false;
        players.remove(p.getName());
        act("quit", null, p.getName());
    }

    public Task schedule(Runnable run, long delay, long period) {
        Task t = new Task(run, tick + delay, period);
        tasks.add(t);
        return t;
    }

    /** Runs n ticks; a task scheduled during a tick runs on a later one. */
    public void tick(long n) {
        for (long i = 0; i < n; i++) {
            tick++;
            for (Task t : new ArrayList<>(tasks)) {
                if (t.cancelled || t.next > tick) continue;
                t.run.run();
                if (t.period > 0) t.next = tick + t.period; else t.cancelled = true;
            }
            tasks.removeIf(t -> t.cancelled);
        }
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (!m.isAnnotationPresent(EventHandler.class) || m.getParameterCount() != 1) continue;
            handlers.add(e -> {
                if (m.getParameterTypes()[0] != e.getClass()) return;
                // A handler's exception goes on to the caller of callEvent, while a server logs it
                // and still runs the remaining handlers.
                try { m.invoke(listener, e); } catch (ReflectiveOperationException x) { throw new IllegalStateException(x); }
            });
        }
    }

    @Override
    public void callEvent(Event event) { handlers.forEach(h -> h.accept(event)); }

    @Override
    public int broadcastMessage(String message) {
        act("broadcast", null, message);
        players.values().forEach(p -> p.messages.add(message));
        return players.size();
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        StubBossBar bar = new StubBossBar(this, title, color, style);
        bars.add(bar);
        act("bossbar", null, title, color, style);
        return bar;
    }
}
