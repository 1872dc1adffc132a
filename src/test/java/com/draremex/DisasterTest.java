/*
 * Runs each of the disaster choices 0 to 27 through the first round and checks the results from
 * two sources. The first is block types read back from the world with type and count. The second
 * is the server's record of actions, taken by kind with acts and args, or flattened after the
 * warning with done. Timed disasters are checked on both sides of their end, by running one tick
 * less than the span and then the last tick. P joins when each test instance is built, so other
 * players join beside P, and round must come before done, which looks for the warning broadcast.
 */
package com.draremex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import stub.StubBossBar;
import stub.StubEntity;
import stub.StubPlayer;
import stub.StubServer;

/** Each disaster through a round, for a player standing at 0.5 64 0.5 on the flat world. */
class DisasterTest extends ServerTest {
    /**
     * Field initializers run after ServerTest's constructor, so the plugin is already loaded and
     * enabled when P joins at x 0.5.
     */
    final StubPlayer p = join("P", 0);

    /**
     * ServerTest's constructor throws Exception, so this one has to declare it even with an empty
     * body.
     */
    DisasterTest() throws Exception {}

    /** How many blocks of the square of radius r at the player's level are of the material. */
    int count(Material m, int r) {
        int n = 0;
        // Both bounds are inclusive, so radius r covers (2r+1) squared blocks: 81 for r 4, 49 for
        // r 3.
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++)
                if (type(x, 64, z) == m) n++;
        return n;
    }

    /** What was asked of the server since the round's warning, as the console prints it, leaving out one kind. */
    String done(String skip) {
        List<StubServer.Act> all = server.acts;
        // Throws if nothing has been broadcast yet, so call it only after round; the slice starts
        // one past the first broadcast, leaving out the warning and the joins and set commands
        // before it.
        return all.subList(all.indexOf(acts("broadcast").get(0)) + 1, all.size()).stream()
                .filter(a -> !a.what().equals(skip)).map(String::valueOf).collect(Collectors.joining("; "));
    }

    /** An entity's type and what was set on it. */
    static String set(StubEntity e) {
        // Each unset detail maps to null and is dropped, and the details keep this order, which
        // the expected rows follow; with none left the joiner gives the type and a space that trim
        // cuts, so a plain spider reads SPIDER.
        return Stream.of(e.data, e.dropItem ? null : "no drop", e.customName, e.customNameVisible ? "shown" : null,
                e.silent ? "silent" : null, e.visible ? null : "invisible", e.yield > 0 ? "yield " + e.yield : null,
                e.incendiary ? "incendiary" : null, e.direction, e.duration > 0 ? e.duration + " ticks" : null,
                e.radius > 0 ? "radius " + e.radius : null)
                .filter(Objects::nonNull).map(String::valueOf).collect(Collectors.joining(" ", e.type + " ", "")).trim();
    }

    @Test
    void floodFillsTheAirAroundThePlayerAndDrainsIt() throws Exception {
        // Sand is not air, so the flood leaves it: the 81 blocks of the radius-4 square less this
        // one give the 80 waters.
        run("set 2 64 -3 sand");
        round(1);
        assertEquals(80, count(Material.WATER, 4));
        // Stone replaces one water a tick before the 240-tick span ends; the drain then turns the
        // 79 remaining waters to air and leaves the stone and sand as they were.
        run("set -4 64 4 stone", "tick 239");
        assertEquals(79, count(Material.WATER, 4));
        run("tick 1");
        assertEquals(79, count(Material.AIR, 4));
        assertEquals(Material.STONE, type(-4, 64, 4));
        assertEquals(Material.SAND, type(2, 64, -3));
    }

    @Test
    void earthquakeRumblesAndSlowsEachPlayer() throws Exception {
        // Q stands 20 blocks from P, and getting slowness too shows the earthquake is not limited
        // to players near P.
        join("Q", 20);
        round(5);
        assertEquals(Collections.nCopies(24, "BLOCK_GRAVEL_BREAK"), args("sound"));
        assertEquals(Collections.nCopies(24, "FALLING_DUST 8 GRAVEL"), args("particle"));
        assertTrue(acts("particle").stream().allMatch(a -> a.at().getY() == 63));
        assertEquals(List.of("P SLOWNESS 120 1", "Q SLOWNESS 120 1"), args("effect"));
        // The one log line is the enable message, so no player raised an error.
        assertEquals(1, acts("log").size());
    }

    @Test
    void randomTeleportStandsThePlayerOnTheGroundNearby() throws Exception {
        round(18);
        Location at = p.getLocation();
        double dx = Math.abs(at.getX() - 0.5), dz = Math.abs(at.getZ() - 0.5);
        // The offset on each horizontal axis is 5 to 20 blocks either way, so the player never
        // lands back on the spot they left.
        assertTrue(dx >= 5 && dx <= 20 && dz >= 5 && dz <= 20);
        // Air at the feet and stone right below means the player stands on the surface, neither
        // inside the ground nor in the air.
        assertEquals(Material.AIR, type(at.getBlockX(), at.getBlockY(), at.getBlockZ()));
        assertEquals(Material.STONE, type(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ()));
        assertEquals(List.of("ENTITY_ENDERMAN_TELEPORT P"), args("sound"));
    }

    /**
     * Each row pairs a choice with its whole record after the warning, in order, so any extra
     * action fails the row.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "7 | effect P POISON 120 0; particle (0.5, 64.0, 0.5) ENCHANT 40; sound (0.5, 64.0, 0.5) ITEM_BOTTLE_EMPTY P",
        "12 | particle (0.5, 64.0, 0.5) LARGE_SMOKE 60; effect P BLINDNESS 80 0; sound (0.5, 64.0, 0.5) ENTITY_GENERIC_EXPLODE P",
        "13 | effect P LEVITATION 80 0; sound (0.5, 64.0, 0.5) ITEM_ELYTRA_FLYING P",
        "14 | effect P BLINDNESS 120 0; particle (0.5, 64.0, 0.5) LARGE_SMOKE 30"})
    void effectsParticlesAndSounds(int choice, String done) throws Exception {
        round(choice);
        assertEquals(done, done(""));
    }

    /** Tornado sets the velocity, wind gust adds to it. */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "3 | 1.2 | 0.6 | effect P SLOW_FALLING 120 1; particle (0.5, 64.0, 0.5) CLOUD 30; sound (0.5, 64.0, 0.5) ENTITY_PLAYER_BIG_FALL P",
        "17 | 1.6 | 1.2 | sound (0.5, 64.0, 0.5) ENTITY_PHANTOM_FLAP P"})
    void tornadoAndWindGustPush(int choice, double y, double r, String done) throws Exception {
        // Starting from an upward speed of 1 tells the two apart: tornado's y is 1.2 whatever came
        // before, while wind gust's 1.6 is that 1 plus 0.6.
        p.setVelocity(new Vector(0, 1, 0));
        round(choice);
        Vector v = p.getVelocity();
        assertEquals(y, v.getY(), 1e-9);
        // The sideways push is random but bounded per axis, by 0.6 for tornado and 1.2 for wind
        // gust; the start had no x or z, so the bound is on the push alone.
        assertTrue(Math.abs(v.getX()) <= r && Math.abs(v.getZ()) <= r);
        // Velocity acts carry the random sideways part, so they are left out of the compared
        // record.
        assertEquals(done, done("velocity"));
    }

    /** Spawns, strikes and blasts: how many, up to r away on each axis, low to high blocks up; some go later. */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "0 | spawn | 6 | 8 | 20 | 20 | FIREBALL yield 1.5 incendiary 0.0,-1.0,0.0 | sound (0.5, 64.0, 0.5) ITEM_FIRECHARGE_USE P | 0",
        "2 | lightning | 5 | 6 | 0 | 0 | '' | sound (0.5, 64.0, 0.5) ENTITY_LIGHTNING_BOLT_THUNDER P | 0",
        "4 | explosion | 1 | 0 | 6 | 6 | 4.0 false true | particle (0.5, 70.0, 0.5) FLASH 6 | 0",
        "6 | explosion | 8 | 12 | 10 | 19 | 2.5 false false | sound (0.5, 64.0, 0.5) ENTITY_GENERIC_EXPLODE P | 0",
        "8 | spawn | 4 | 6 | 20 | 20 | FALLING_BLOCK ANVIL no drop | sound (0.5, 64.0, 0.5) BLOCK_ANVIL_LAND P | 0",
        "9 | spawn | 6 | 6 | 0 | 0 | ZOMBIE Cataclysmic Spawn | sound (0.5, 64.0, 0.5) ENTITY_ZOMBIE_AMBIENT P | 0",
        "10 | spawn | 8 | 4 | 8 | 8 | FALLING_BLOCK GRAVEL no drop | effect P SLOWNESS 80 1 | 0",
        "19 | spawn | 1 | 0 | 1 | 1 | AREA_EFFECT_CLOUD 120 ticks radius 2.5 | effect AREA_EFFECT_CLOUD ABSORPTION 80 0 | 120",
        "20 | spawn | 4 | 6 | 0 | 0 | SPIDER | sound (0.5, 64.0, 0.5) ENTITY_SPIDER_AMBIENT P | 0",
        "21 | spawn | 1 | 3 | 0 | 0 | SHEEP silent | '' | 200",
        "25 | spawn | 6 | 4 | 12 | 19 | FALLING_BLOCK SAND no drop | '' | 0",
        "26 | spawn | 1 | 3 | 0 | 0 | ARMOR_STAND Unknown shown silent invisible | '' | 200"})
    void spreadAroundThePlayer(int choice, String kind, int n, double r, int low, int high, String what, String done, int gone)
            throws Exception {
        round(choice);
        List<StubServer.Act> all = acts(kind);
        assertEquals(n, all.size());
        for (int i = 0; i < n; i++) {
            Location at = all.get(i).at();
            // dy counts from the feet at 64, so row 4's single explosion, 6 to 6, is exactly six
            // blocks above P, where its FLASH particle at y 70 also appears.
            double dx = Math.abs(at.getX() - 0.5), dz = Math.abs(at.getZ() - 0.5), dy = at.getY() - 64;
            assertTrue(dx <= r && dz <= r && dy >= low && dy <= high, all.get(i).toString());
            // For spawns the i-th spawn act is compared with the i-th entity in the world list,
            // which relies on that list keeping spawn order; other kinds compare the act's printed
            // arguments.
            assertEquals(what, kind.equals("spawn") ? set(server.world.entities.get(i)) : args(kind).get(i));
        }
        assertEquals(done, done(kind));
        // gone is the entity lifetime in ticks: with 200 the sheep or armor stand are all still
        // there after 199 ticks and all removed on the 200th; rows with 0 have no removal to
        // check.
        if (gone == 0) return;
        run("tick " + (gone - 1));
        assertEquals(n, server.world.entities.size());
        run("tick 1");
        assertTrue(server.world.entities.isEmpty());
    }

    @Test
    void freezeTurnsWaterToIceAndBackUnlessChanged() throws Exception {
        // Nine waters at z 3 from x -4 to 4; the radius-3 count sees x -3 to 3, and all 7 of those
        // freeze while x 4 stays water.
        for (int x = -4; x <= 4; x++) run("set " + x + " 64 3 water");
        round(11);
        assertEquals(7, count(Material.PACKED_ICE, 3));
        assertEquals(Material.WATER, type(4, 64, 3));
        // Sand put on a frozen block before the 200-tick thaw stays; only the 6 blocks still
        // packed ice turn back to water.
        run("set 0 64 3 sand", "tick 199");
        assertEquals(6, count(Material.PACKED_ICE, 3));
        run("tick 1");
        assertEquals(6, count(Material.WATER, 3));
        assertEquals(Material.SAND, type(0, 64, 3));
        assertEquals(List.of("BLOCK_GLASS_BREAK P"), args("sound"));
    }

    /**
     * Each row is the choice, the time it sets and the ticks until 6000, the time before the
     * round, is put back; the exact values hold only if the world's time does not run on during
     * the ticks.
     */
    @ParameterizedTest
    @CsvSource({"15, 18000, 400", "16, 1000, 240"})
    void suddenNightAndDaySetTheTimeBack(int choice, long time, int ticks) throws Exception {
        // With a second player online the time must still end at 6000, not at a time already
        // changed for the first player.
        join("Q", 20);
        server.world.setTime(6000);
        round(choice);
        run("tick " + (ticks - 1));
        assertEquals(time, server.world.getTime());
        run("tick 1");
        assertEquals(6000, server.world.getTime());
    }

    @Test
    void cropBurnClearsCropsAndReplantsTheSpotsLeftEmpty() throws Exception {
        run("set 1 64 1 wheat", "set -3 64 2 carrots", "set 3 64 -3 potatoes", "set 0 64 -1 beetroots", "set 4 64 0 wheat");
        Supplier<List<Material>> spots = () -> List.of(type(1, 64, 1), type(-3, 64, 2), type(3, 64, -3), type(0, 64, -1), type(4, 64, 0));
        round(22);
        // The first four spots are burnt to air while the wheat at 4 64 0 is left growing.
        assertEquals(List.of(Material.AIR, Material.AIR, Material.AIR, Material.AIR, Material.WHEAT), spots.get());
        // Sand on one burnt spot is kept when the regrowth comes 400 ticks in; the other three
        // spots get their own crop back.
        run("set 1 64 1 sand", "tick 399");
        assertEquals(Material.AIR, type(-3, 64, 2));
        run("tick 1");
        assertEquals(List.of(Material.SAND, Material.CARROTS, Material.POTATOES, Material.BEETROOTS, Material.WHEAT), spots.get());
    }

    @Test
    void torchesOutPutsOutSixInReach() throws Exception {
        // Wall and soul torches go out too; the six expected to go out span x -6 to 5 and y 62 to
        // 66, yet the torch at 0 67 0, three blocks straight above P, stays lit, so reach is not
        // plain distance from the player.
        run("set -6 62 -6 torch", "set -5 66 0 wall_torch", "set -4 64 3 soul_torch", "set 0 64 1 torch", "set 2 65 2 torch",
                "set 5 63 -1 torch", "set 6 64 6 torch", "set 7 64 0 torch", "set 0 67 0 torch");
        round(23);
        assertEquals(List.of(Material.AIR, Material.AIR, Material.AIR, Material.AIR, Material.AIR, Material.AIR, Material.TORCH,
                Material.TORCH, Material.TORCH), List.of(type(-6, 62, -6), type(-5, 66, 0), type(-4, 64, 3), type(0, 64, 1),
                type(2, 65, 2), type(5, 63, -1), type(6, 64, 6), type(7, 64, 0), type(0, 67, 0)));
        assertEquals(List.of("BLOCK_FIRE_EXTINGUISH P"), args("sound"));
    }

    @Test
    void lavaPatchMeltsTheGroundUnderEachPlayerAndSetsItBack() throws Exception {
        join("Q", 10);
        // Sand under P shows the lava is set back to what was there before, not to a fixed block.
        run("set 0 63 0 sand");
        round(24);
        assertEquals(List.of(Material.LAVA, Material.LAVA), List.of(type(0, 63, 0), type(10, 63, 0)));
        // Gravel put on Q's lava before the 120-tick end is left in place; only blocks still lava
        // are set back.
        run("set 10 63 0 gravel", "tick 119");
        assertEquals(Material.LAVA, type(0, 63, 0));
        run("tick 1");
        assertEquals(List.of(Material.SAND, Material.GRAVEL), List.of(type(0, 63, 0), type(10, 63, 0)));
    }

    @Test
    void bossBarCountsDownAndGoesWhenDoneOrWhenThePlayerLeaves() throws Exception {
        join("Q", 10);
        round(27);
        // Q quits right after the first tick; Q's bar b is empty ten ticks later while P's bar a
        // keeps counting.
        run("tick 1", "quit Q");
        StubBossBar a = server.bars.get(0), b = server.bars.get(1);
        assertEquals("Cataclysmic Warning RED SOLID [P] [Q]", a.title + " " + a.color + " " + a.style + " " + a.players + " " + b.players);
        // Progress is what is left over 120: 110/120 one tick after the round and 10/120 a hundred
        // ticks later, a fall of 10 for each 10 ticks.
        assertEquals(110 / 120.0, a.progress);
        run("tick 10");
        assertTrue(b.players.isEmpty());
        run("tick 90");
        assertEquals(10 / 120.0, a.progress);
        // P is still on bar a 110 ticks after the round and off it at 111.
        run("tick 9");
        assertEquals(List.of(p), a.players);
        run("tick 1");
        assertTrue(a.players.isEmpty());
    }
}
