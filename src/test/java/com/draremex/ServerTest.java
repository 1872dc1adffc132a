package com.draremex;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

import stub.Console;
import stub.StubPlayer;
import stub.StubServer;

/** Runs the plugin as the console server loads it, on a fresh stand-in server. */
abstract class ServerTest {
    final StubServer server = new StubServer();
    final JavaPlugin plugin;

    ServerTest() throws Exception {
        plugin = Console.load(server);
    }

    void run(String... lines) {
        for (String line : lines) Console.run(server, plugin, line);
    }

    StubPlayer join(String name, int x) {
        // x 10 gives 10.5, the middle of a block, at y 64.
        run("join " + name + " " + x + ".5 64 0.5");
        return server.players.get(name);
    }

    /** Ticks to the first round, with the plugin's Random choosing the given disaster. */
    void round(int choice) throws Exception {
        // This swaps the plugin's private Random. Only draws with bound 28 give the choice; the
        // others stay random.
        Field random = CataclysmSurvival.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(plugin, new Random() {
            @Override public int nextInt(int bound) { return bound == 28 ? choice : super.nextInt(bound); }
        });
        // The first round comes 300 ticks after enable.
        run("tick 300");
    }

    List<StubServer.Act> acts(String what) {
        return server.acts.stream().filter(a -> a.what().equals(what)).collect(Collectors.toList());
    }

    /** The details of each action of a kind, as the console prints them. */
    List<String> args(String what) {
        // Null args are dropped, so a kind with none gives an empty string.
        return acts(what).stream()
                .map(a -> a.args().stream().filter(Objects::nonNull).map(String::valueOf).collect(Collectors.joining(" ")))
                .collect(Collectors.toList());
    }

    Material type(int x, int y, int z) {
        return server.world.getBlockAt(x, y, z).getType();
    }
}
