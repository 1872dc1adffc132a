/*
 * Checks the plugin's life around rounds: the enable and disable log lines, and when the first
 * rounds start. It also checks that a player whose disaster throws is logged and skipped while the
 * others are still hit, and that the death count is kept per player across a quit.
 */
package com.draremex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import stub.StubPlayer;

class JobsTest extends ServerTest {
    /**
     * § followed by 4 is how ChatColor.DARK_RED prints.
     */
    static final String WARNING = "§4⚠ A natural catastrophe is unfolding... Survive if you can!";

    JobsTest() throws Exception {}

    @Test
    void enableSchedulesRoundsAndDisableLogs() {
        assertEquals(List.of("INFO CataclysmSurvival enabled."), args("log"));
        // The first round comes exactly at tick 300: nothing by tick 299, the warning on the
        // 300th.
        run("tick 299");
        assertTrue(args("broadcast").isEmpty());
        run("tick 1");
        assertEquals(List.of(WARNING), args("broadcast"));
        run("tick 399");
        assertEquals(1, args("broadcast").size());
        run("tick 800"); // the next round comes 400 to 1199 ticks after the first
        assertTrue(args("broadcast").size() >= 2);
        run("stop");
        assertEquals(List.of("INFO CataclysmSurvival enabled.", "INFO CataclysmSurvival disabled."), args("log"));
    }

    @Test
    void roundHitsEveryPlayerPastOneThatFails() throws Exception {
        StubPlayer a = join("A", 0);
        server.join("B", new org.bukkit.Location(null, 0, 64, 0)); // no world: the ash cloud throws for B
        StubPlayer c = join("C", 10);
        round(12);
        // Index 1 because each player's first message is the welcome sent on join.
        assertEquals(WARNING, a.messages.get(1));
        assertEquals(WARNING, c.messages.get(1));
        assertEquals(List.of("A BLINDNESS 80 0", "C BLINDNESS 80 0"), args("effect"));
        assertTrue(args("log").get(1).startsWith("WARNING Error applying disaster to B: "));
    }

    @Test
    void deathsAreCountedPerPlayer() {
        join("A", 0);
        join("B", 5);
        run("die A", "die B", "die A");
        assertEquals(List.of("§c☠ A was claimed by the cataclysm! (Deaths: 1)", "§c☠ B was claimed by the cataclysm! (Deaths: 1)",
                "§c☠ A was claimed by the cataclysm! (Deaths: 2)"), args("broadcast"));
    }

    @Test
    void joinTellsTheDeathsRecorded() {
        assertEquals(List.of("§7Welcome. Deaths recorded: 0"), join("A", 0).messages);
        // The count outlives the quit, so A rejoining is told 2.
        run("die A", "die A", "quit A");
        assertEquals("§7Welcome. Deaths recorded: 2", join("A", 0).messages.get(0));
    }
}
