package com.draremex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import stub.StubPlayer;

/** Each disaster through a round, for a player standing at 0.5 64 0.5 on the flat world. */
class DisasterTest extends ServerTest {
    final StubPlayer p = join("P", 0);

    DisasterTest() throws Exception {}

    /** How many blocks of the square of radius r at the player's level are of the material. */
    int count(Material m, int r) {
        int n = 0;
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++)
                if (type(x, 64, z) == m) n++;
        return n;
    }

    @Test
    void floodFillsTheAirAroundThePlayerAndDrainsIt() throws Exception {
        run("set 2 64 -3 sand");
        round(1);
        assertEquals(80, count(Material.WATER, 4));
        run("set -4 64 4 stone", "tick 239");
        assertEquals(79, count(Material.WATER, 4));
        run("tick 1");
        assertEquals(79, count(Material.AIR, 4));
        assertEquals(Material.STONE, type(-4, 64, 4));
        assertEquals(Material.SAND, type(2, 64, -3));
    }

    @Test
    void earthquakeRumblesAndSlowsEachPlayer() throws Exception {
        join("Q", 20);
        round(5);
        assertEquals(Collections.nCopies(24, "BLOCK_GRAVEL_BREAK"), args("sound"));
        assertEquals(Collections.nCopies(24, "FALLING_DUST 8 GRAVEL"), args("particle"));
        assertTrue(acts("particle").stream().allMatch(a -> a.at().getY() == 63));
        assertEquals(List.of("P SLOWNESS 120 1", "Q SLOWNESS 120 1"), args("effect"));
        assertEquals(1, acts("log").size());
    }

    @Test
    void randomTeleportStandsThePlayerOnTheGroundNearby() throws Exception {
        round(18);
        Location at = p.getLocation();
        double dx = Math.abs(at.getX() - 0.5), dz = Math.abs(at.getZ() - 0.5);
        assertTrue(dx >= 5 && dx <= 20 && dz >= 5 && dz <= 20);
        assertEquals(Material.AIR, type(at.getBlockX(), at.getBlockY(), at.getBlockZ()));
        assertEquals(Material.STONE, type(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ()));
        assertEquals(List.of("ENTITY_ENDERMAN_TELEPORT P"), args("sound"));
    }
}
