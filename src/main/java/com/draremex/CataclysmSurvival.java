/*
 * Runs a Bukkit plugin that, after a start delay, fires a repeating timer which picks one of 28
 * disaster routines at random and applies that same routine to each online player around the
 * player's own position. The routines spawn projectiles, falling blocks, explosions, mobs and
 * effect clouds, apply potion effects or velocity, or replace blocks and world time. Several of
 * them schedule a delayed task that puts changed blocks or time back or removes a spawned entity,
 * usually only if it still shows the changed state. Shared state is one Random, an in-memory death
 * count per player UUID fed by the death listener and read by the join listener, and a saved time
 * per world that both time routines use. Errors are caught per player in the dispatcher and,
 * inside most routines, per world call, so a failing step skips only itself.
 */
package com.draremex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * CataclysmSurvival
 *
 * Single-source plugin implementing many natural/physics-style disasters.
 * - Global scheduler triggers a random disaster for online players periodically.
 * - Death ledger is kept in-memory (shows death count on join and in broadcast).
 */
public class CataclysmSurvival extends JavaPlugin implements Listener {

    /**
     * One generator feeds the disaster choice, every random offset, and the helpers randD and
     * randI; it is only used from onEnable, the event handlers and synchronous scheduler tasks.
     */
    private final Random random = new Random();
    /**
     * Death count per player UUID, held only in memory in this plugin instance; a missing key
     * means zero deaths.
     */
    private final Map<UUID, Integer> deaths = new HashMap<>();
    /**
     * Time of day each world had before suddenNight or suddenDay changed it. An entry is added by
     * the first time change and removed by the first restore task that runs, so other players in
     * the same world, or a second time disaster in between, reuse the first saved value instead of
     * saving the already changed time.
     */
    private final Map<World, Long> timeBefore = new HashMap<>();

    // Timing
    private static final int INITIAL_DELAY_TICKS = 20 * 15;   // 15s after enable
    private static final int MIN_INTERVAL_TICKS = 20 * 20;    // 20s min between disasters
    /**
     * Used as the exclusive bound of random.nextInt, so the extra delay is 0 to 799 ticks and the
     * full period is 400 to 1199 ticks.
     */
    private static final int MAX_EXTRA_INTERVAL_TICKS = 20 * 40; // +0-40s randomization

    @Override
    public void onEnable() {
        getLogger().info("CataclysmSurvival enabled.");
        // Registers this same object as the event listener so the two @EventHandler methods below
        // receive death and join events.
        getServer().getPluginManager().registerEvents(this, this);

        // Start global scheduler
        new BukkitRunnable() {
            @Override
            public void run() {
                // The timer's period was drawn once when it was scheduled, so every run after the
                // first 300-tick delay repeats at that same fixed interval rather than at a new
                // random one.
                triggerGlobalDisaster();
            }
        }.runTaskTimer(this, INITIAL_DELAY_TICKS, MIN_INTERVAL_TICKS + random.nextInt(MAX_EXTRA_INTERVAL_TICKS));
    }

    @Override
    public void onDisable() {
        getLogger().info("CataclysmSurvival disabled.");
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();
        UUID id = p.getUniqueId();
        // getOrDefault treats a player with no entry as 0, so a first death stores 1; the value is
        // read back after the put so the broadcast shows the new total.
        deaths.put(id, deaths.getOrDefault(id, 0) + 1);
        int count = deaths.get(id);
        Bukkit.broadcastMessage(ChatColor.RED + "☠ " + p.getName() + " was claimed by the cataclysm! (Deaths: " + count + ")");
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // A player with no recorded death in this instance has no entry and is shown 0.
        int d = deaths.getOrDefault(p.getUniqueId(), 0);
        p.sendMessage(ChatColor.GRAY + "Welcome. Deaths recorded: " + d);
    }

    /* -------------------------------- Disaster Scheduler -------------------------------- */

    private void triggerGlobalDisaster() {
        // broadcast warning
        Bukkit.broadcastMessage(ChatColor.DARK_RED + "⚠ A natural catastrophe is unfolding... Survive if you can!");

        // Drawn once per run, before the loop, so every online player gets the same disaster;
        // nextInt(28) yields 0 to 27, matching the 28 cases, so no value falls through the switch.
        int choice = random.nextInt(28);
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Each player's disaster runs in its own try, so an exception from one routine is
            // logged with that player's name and the loop goes on to the next player.
            try {
                switch (choice) {
                    case 0: fireRain(p); break;
                    case 1: floodArea(p); break;
                    case 2: lightningStorm(p); break;
                    case 3: tornado(p); break;
                    case 4: meteorStrike(p); break;
                    case 5: earthquake(p); break;
                    case 6: meteorShower(p); break;
                    case 7: acidRain(p); break;
                    case 8: fallingAnvils(p); break;
                    case 9: mobSwarm(p); break;
                    case 10: caveIn(p); break;
                    case 11: freezeArea(p); break;
                    case 12: ashCloud(p); break;
                    case 13: gravityShift(p); break;
                    case 14: darkness(p); break;
                    case 15: suddenNight(p); break;
                    case 16: suddenDay(p); break;
                    case 17: windGust(p); break;
                    case 18: randomTeleport(p); break;
                    case 19: potionCloud(p); break;
                    case 20: spawnHostiles(p); break;
                    case 21: spawnPassives(p); break;
                    case 22: cropBurn(p); break;
                    case 23: extinguishTorches(p); break;
                    case 24: lavaPatch(p); break;
                    case 25: fallingBlocks(p); break;
                    case 26: fakePlayerDecoy(p); break;
                    case 27: bossbarWarning(p); break;
                }
            } catch (Throwable t) {
                // log and continue with the remaining players
                getLogger().warning("Error applying disaster to " + p.getName() + ": " + t.getMessage());
            }
        }
    }

    /* -------------------------------- Disaster Implementations -------------------------------- */

    private void fireRain(Player p) {
        Location base = p.getLocation();
        World w = base.getWorld();
        // Six fireballs start 20 blocks above the player at random x and z offsets in [-8, 8).
        for (int i = 0; i < 6; i++) {
            Location spawn = base.clone().add(randD(-8, 8), 20, randD(-8, 8));
            try {
                Fireball fb = w.spawn(spawn, Fireball.class);
                fb.setYield(1.5F);
                fb.setIsIncendiary(true);
                // The direction points straight down so each fireball drops onto the area around
                // the player; yield 1.5 sets the blast size and incendiary lets it start fires.
                fb.setDirection(new org.bukkit.util.Vector(0, -1, 0));
            } catch (Throwable ignored) {}
        }
        // Player.playSound is heard only by this player, so the cue does not reach others nearby.
        p.playSound(base, Sound.ITEM_FIRECHARGE_USE, 1f, 0.8f);
    }

    private void floodArea(Player p) {
        Location base = p.getLocation();
        World w = base.getWorld();
        List<Block> changed = new ArrayList<>();
        // Covers a 9 by 9 square at the block the player's feet are in, from -4 to 4 on x and z.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                Block b = w.getBlockAt(base.getBlockX() + x, base.getBlockY(), base.getBlockZ() + z);
                // Only air blocks are filled and recorded, so existing solid or liquid blocks are
                // never overwritten here or cleared by the drain task.
                if (b.getType().isAir()) {
                    try { b.setType(Material.WATER); changed.add(b); } catch (Throwable ignored) {}
                }
            }
        }
        // drain after 12s
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Block b : changed) {
                    try {
                        // A recorded block is cleared only if it is still water when the task runs
                        // 240 ticks later; one a player replaced meanwhile is left alone, and
                        // blocks the water flowed into are not in the list.
                        if (b.getType() == Material.WATER) b.setType(Material.AIR);
                    } catch (Throwable ignored) {}
                }
            }
        }.runTaskLater(this, 20L * 12);
        p.playSound(base, Sound.ITEM_BUCKET_EMPTY, 1f, 0.8f);
    }

    private void lightningStorm(Player p) {
        Location base = p.getLocation();
        World w = base.getWorld();
        for (int i = 0; i < 5; i++) {
            // Strike points sit at the player's own height with x and z offsets in [-6, 6).
            Location target = base.clone().add(randD(-6, 6), 0, randD(-6, 6));
            try {
                // strikeLightningEffect shows the bolt and sound without the damage or fire of a
                // real strike.
                w.strikeLightningEffect(target);
            } catch (Throwable ignored) {}
        }
        p.playSound(base, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1f, 0.8f);
    }

    private void tornado(Player p) {
        // apply temporary slow-fall and upward velocity + particles to simulate being sucked up
        Location base = p.getLocation();
        // Slow Falling at amplifier 1 lasts 120 ticks so the player floats down after the launch;
        // the two false arguments make it non-ambient and hide its particles.
        p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20 * 6, 1, false, false));
        // setVelocity replaces the player's current motion with a 1.2 upward push plus a random
        // sideways part in [-0.6, 0.6) on x and z.
        p.setVelocity(new org.bukkit.util.Vector(randD(-0.6, 0.6), 1.2, randD(-0.6, 0.6)));
        p.getWorld().spawnParticle(Particle.CLOUD, base, 30, 1.0, 1.0, 1.0, 0.05);
        p.playSound(base, Sound.ENTITY_PLAYER_BIG_FALL, 1f, 0.9f);
    }

    private void meteorStrike(Player p) {
        // explosion above the player with a flash
        Location base = p.getLocation().clone().add(0, 6, 0);
        World w = p.getWorld();
        try {
            // Power 4 with setFire false and breakBlocks true: the blast six blocks overhead can
            // break terrain and hurt entities but lights no fires.
            w.createExplosion(base, 4f, false, true);
            w.spawnParticle(Particle.FLASH, base, 6);
        } catch (Throwable ignored) {}
    }

    private void earthquake(Player p) {
        Location base = p.getLocation();
        World w = base.getWorld();
        // visual rumble: gravel sounds and dust particles
        for (int i = 0; i < 12; i++) {
            // Twelve points one block below the player's feet, spread over [-6, 6) on x and z,
            // each get a gravel sound and dust made from gravel block data.
            Location loc = base.clone().add(randD(-6, 6), -1, randD(-6, 6));
            try {
                w.playSound(loc, Sound.BLOCK_GRAVEL_BREAK, 0.8f, 0.8f);
            } catch (Throwable ignored) {}
            // Only the sound call is guarded; an exception from this particle call ends the method
            // before the slowness is applied and is handled by the dispatcher's per-player catch.
            w.spawnParticle(Particle.FALLING_DUST, loc, 8, 0.5, 0.5, 0.5, Material.GRAVEL.createBlockData());
        }
        // debuff: slowness briefly
        p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 20 * 6, 1, false, false));
    }

    private void meteorShower(Player p) {
        Location base = p.getLocation();
        World w = base.getWorld();
        for (int i = 0; i < 8; i++) {
            // Blast points lie 10 to 19 blocks above the player, since nextInt(10) adds 0 to 9,
            // and within [-12, 12) on x and z.
            Location loc = base.clone().add(randD(-12, 12), 10 + random.nextInt(10), randD(-12, 12));
            try {
                // Power 2.5 with both fire and block breaking off, so these blasts leave terrain
                // unchanged.
                w.createExplosion(loc, 2.5f, false, false);
            } catch (Throwable ignored) {}
        }
        p.playSound(base, Sound.ENTITY_GENERIC_EXPLODE, 1f, 0.8f);
    }

    private void acidRain(Player p) {
        // apply poison effect and some ENCHANT particles to simulate acid
        Location base = p.getLocation();
        World w = base.getWorld();
        // Poison at amplifier 0, the weakest level, for 120 ticks; the enchant particles are the
        // only acid visual.
        p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 20 * 6, 0, false, false));
        w.spawnParticle(Particle.ENCHANT, base, 40, 1.0, 2.0, 1.0, 0.02);
        p.playSound(base, Sound.ITEM_BOTTLE_EMPTY, 1f, 0.8f);
    }

    private void fallingAnvils(Player p) {
        Location base = p.getLocation();
        World w = base.getWorld();
        for (int i = 0; i < 4; i++) {
            Location spawn = base.clone().add(randD(-6, 6), 20, randD(-6, 6));
            try {
                // Four anvils fall from 20 blocks up at x and z offsets in [-6, 6).
                FallingBlock fb = w.spawnFallingBlock(spawn, Material.ANVIL.createBlockData());
                // With drops disabled, an anvil that breaks instead of landing leaves no item
                // behind.
                fb.setDropItem(false);
            } catch (Throwable ignored) {}
        }
        p.playSound(base, Sound.BLOCK_ANVIL_LAND, 1f, 0.8f);
    }

    private void mobSwarm(Player p) {
        Location base = p.getLocation();
        World w = base.getWorld();
        for (int i = 0; i < 6; i++) {
            try {
                // Six zombies spawn at the player's height within [-6, 6) on x and z; nothing in
                // this plugin removes them later.
                Entity z = w.spawnEntity(base.clone().add(randD(-6, 6), 0, randD(-6, 6)), EntityType.ZOMBIE);
                z.setCustomName("Cataclysmic Spawn");
                z.setCustomNameVisible(false);
            } catch (Throwable ignored) {}
        }
        p.playSound(base, Sound.ENTITY_ZOMBIE_AMBIENT, 1f, 0.9f);
    }

    private void caveIn(Player p) {
        // spawn falling gravel blocks above player (visual cave-in)
        Location base = p.getLocation();
        World w = base.getWorld();
        // Eight gravel blocks fall from eight blocks above, inside [-4, 4) on x and z, with item
        // drops disabled as for the anvils.
        for (int i = 0; i < 8; i++) {
            Location spawn = base.clone().add(randD(-4, 4), 8, randD(-4, 4));
            try {
                FallingBlock fb = w.spawnFallingBlock(spawn, Material.GRAVEL.createBlockData());
                fb.setDropItem(false);
            } catch (Throwable ignored) {}
        }
        p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 20 * 4, 1, false, false));
    }

    private void freezeArea(Player p) {
        Location base = p.getLocation();
        World w = base.getWorld();
        // Each frozen block is recorded with its previous material, which is always WATER here, so
        // the restore task knows what to put back.
        List<BlockStateSnapshot> reverted = new ArrayList<>();
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                // Scans a 7 by 7 square at the player's block height.
                Block b = w.getBlockAt(base.getBlockX() + x, base.getBlockY(), base.getBlockZ() + z);
                try {
                    if (b.getType() == Material.WATER) {
                        reverted.add(new BlockStateSnapshot(b, b.getType()));
                        b.setType(Material.PACKED_ICE);
                    }
                } catch (Throwable ignored) {}
            }
        }
        // restore after 10 seconds
        new BukkitRunnable() {
            @Override
            public void run() {
                for (BlockStateSnapshot s : reverted) {
                    try {
                        // After 200 ticks only blocks that are still packed ice go back to water;
                        // a block mined or changed meanwhile keeps its new state.
                        if (s.block.getType() == Material.PACKED_ICE) s.block.setType(s.old);
                    } catch (Throwable ignored) {}
                }
            }
        }.runTaskLater(this, 20L * 10);
        p.playSound(base, Sound.BLOCK_GLASS_BREAK, 1f, 0.6f);
    }

    /**
     * Pairs a block with the material it had before a disaster changed it; freezeArea and cropBurn
     * keep lists of these for their delayed restores. Only the material is stored, so other block
     * data is not carried back.
     */
    private static class BlockStateSnapshot {
        final Block block;
        final Material old;
        BlockStateSnapshot(Block b, Material old) { this.block = b; this.old = old; }
    }

    private void ashCloud(Player p) {
        // spawn smoke particles and blindness briefly
        Location base = p.getLocation();
        // Sixty smoke particles around the player, followed by 80 ticks of blindness.
        p.getWorld().spawnParticle(Particle.LARGE_SMOKE, base, 60, 1.0, 1.0, 1.0, 0.05);
        p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20 * 4, 0, false, false));
        p.playSound(base, Sound.ENTITY_GENERIC_EXPLODE, 0.6f, 0.7f);
    }

    private void gravityShift(Player p) {
        // briefly apply levitation to simulate gravity oddity
        p.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 20 * 4, 0, false, false));
        p.playSound(p.getLocation(), Sound.ITEM_ELYTRA_FLYING, 1f, 1f);
    }

    private void darkness(Player p) {
        // Same blindness as ashCloud but for 120 ticks, with fewer and slower smoke particles.
        p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20 * 6, 0, false, false));
        p.getWorld().spawnParticle(Particle.LARGE_SMOKE, p.getLocation(), 30, 1.0, 1.0, 1.0, 0.02);
    }

    private void suddenNight(Player p) {
        // set nighttime for 20 seconds, then revert
        World w = p.getWorld();
        // The world time is captured before the change so the delayed task can restore it. Players
        // in one world share the first capture, so a later one does not save the changed time. Time
        // that passes in between is lost when the old value is set back.
        final long old = timeBefore.computeIfAbsent(w, World::getTime);
        try {
            w.setTime(18000L);
        } catch (Throwable ignored) {}
        new BukkitRunnable() {
            @Override
            public void run() {
                // Removing the entry lets the next time disaster capture a fresh value; when
                // several tasks share one capture, the later removals find nothing and just set
                // the same saved time again.
                timeBefore.remove(w);
                try { w.setTime(old); } catch (Throwable ignored) {}
            }
        }.runTaskLater(this, 20L * 20);
    }

    private void suddenDay(Player p) {
        // fast forward to day for 12s then revert
        World w = p.getWorld();
        // Shares timeBefore with suddenNight: if a night restore is still pending for this world,
        // this call reuses the time saved before the night instead of saving the night time.
        final long old = timeBefore.computeIfAbsent(w, World::getTime);
        try { w.setTime(1000L); } catch (Throwable ignored) {}
        // The restore runs 240 ticks later and removes the shared entry even if a night restore
        // for the same world is still pending.
        new BukkitRunnable() {
            @Override
            public void run() { timeBefore.remove(w); try { w.setTime(old); } catch (Throwable ignored) {} }
        }.runTaskLater(this, 20L * 12);
    }

    private void windGust(Player p) {
        // Horizontal push in [-1.2, 1.2) on x and z plus 0.6 upward.
        org.bukkit.util.Vector v = new org.bukkit.util.Vector(randD(-1.2, 1.2), 0.6, randD(-1.2, 1.2));
        // The push is added to the current velocity instead of replacing it as tornado does, so a
        // running or falling player keeps that motion.
        try { p.setVelocity(p.getVelocity().add(v)); } catch (Throwable ignored) {}
        p.playSound(p.getLocation(), Sound.ENTITY_PHANTOM_FLAP, 1f, 0.9f);
    }

    private void randomTeleport(Player p) {
        Location origin = p.getLocation();
        // Asks for a spot 5 to 20 blocks away on each of x and z; a null result means no spot was
        // found and the player stays put.
        Location t = safeNearbyTeleport(origin, 5, 20);
        if (t != null) {
            try {
                p.teleport(t);
                p.playSound(t, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 0.9f);
            } catch (Throwable ignored) {}
        }
    }

    private void potionCloud(Player p) {
        // spawn an AreaEffectCloud at player's position with a buff (absorption)
        Location l = p.getLocation();
        World w = l.getWorld();
        try {
            // The spawned entity is cast because spawnEntity returns a plain Entity; the cloud
            // sits one block above the player's feet.
            AreaEffectCloud cloud = (AreaEffectCloud) w.spawnEntity(l.clone().add(0, 1, 0), EntityType.AREA_EFFECT_CLOUD);
            cloud.setDuration(20 * 6);
            cloud.setRadius(2.5f);
            // true overwrites any existing absorption entry on the cloud; players inside get 80
            // ticks of absorption at amplifier 0. The removal task 120 ticks later, matching the
            // duration, skips a cloud that has already ended.
            cloud.addCustomEffect(new PotionEffect(PotionEffectType.ABSORPTION, 20 * 4, 0), true);
            // remove after duration
            new BukkitRunnable() { @Override public void run() { try { if(!cloud.isDead()) cloud.remove(); } catch (Throwable ignored) {} } }.runTaskLater(this, 20L * 6);
        } catch (Throwable ignored) {}
    }

    private void spawnHostiles(Player p) {
        Location l = p.getLocation();
        World w = l.getWorld();
        for (int i = 0; i < 4; i++) {
            try {
                // Four spiders within [-6, 6) on x and z; as with mobSwarm, nothing removes them
                // later.
                w.spawnEntity(l.clone().add(randD(-6,6), 0, randD(-6,6)), EntityType.SPIDER);
            } catch (Throwable ignored) {}
        }
        p.playSound(l, Sound.ENTITY_SPIDER_AMBIENT, 1f, 1f);
    }

    private void spawnPassives(Player p) {
        Location l = p.getLocation();
        World w = l.getWorld();
        try {
            // One sheep within [-3, 3) on x and z, silenced and removed after 200 ticks unless it
            // has already died.
            Entity s = w.spawnEntity(l.clone().add(randD(-3,3), 0, randD(-3,3)), EntityType.SHEEP);
            s.setSilent(true);
            new BukkitRunnable() { @Override public void run() { try { if(!s.isDead()) s.remove(); } catch (Throwable ignored) {} } }.runTaskLater(this, 20L * 10);
        } catch (Throwable ignored) {}
    }

    private void cropBurn(Player p) {
        Location l = p.getLocation();
        World w = l.getWorld();
        List<BlockStateSnapshot> changed = new ArrayList<>();
        // Scans a 7 by 7 square at the player's block height for the four crop types.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                Block b = w.getBlockAt(l.getBlockX() + x, l.getBlockY(), l.getBlockZ() + z);
                try {
                    Material m = b.getType();
                    if (m == Material.WHEAT || m == Material.CARROTS || m == Material.POTATOES || m == Material.BEETROOTS) {
                        changed.add(new BlockStateSnapshot(b, m));
                        // setType replaces the crop with air directly, so no items drop.
                        b.setType(Material.AIR);
                    }
                } catch (Throwable ignored) {}
            }
        }
        // restore after 20s
        new BukkitRunnable() {
            @Override
            public void run() {
                for (BlockStateSnapshot s : changed) {
                    try {
                        // After 400 ticks a recorded block is refilled only if it is still air, so
                        // anything placed there meanwhile stays.
                        if (s.block.getType() == Material.AIR) s.block.setType(s.old);
                    } catch (Throwable ignored) {}
                }
            }
        }.runTaskLater(this, 20L * 20);
    }

    private void extinguishTorches(Player p) {
        Location l = p.getLocation();
        World w = l.getWorld();
        // Counts removed torches; the labeled break leaves all three loops once six are gone.
        int count = 0;
        outer:
        for (int x = -6; x <= 6; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -6; z <= 6; z++) {
                    try {
                        // The box spans 13 by 5 by 13 blocks around the player, scanned x then y
                        // then z from the lowest corner, so that order decides which six torches
                        // go out when more are present.
                        Block b = w.getBlockAt(l.getBlockX() + x, l.getBlockY() + y, l.getBlockZ() + z);
                        if (b.getType() == Material.TORCH || b.getType() == Material.WALL_TORCH || b.getType() == Material.SOUL_TORCH) {
                            b.setType(Material.AIR);
                            if (++count >= 6) break outer;
                        }
                    } catch (Throwable ignored) {}
                }
            }
        }
        // The sound plays even when no torch was found.
        p.playSound(l, Sound.BLOCK_FIRE_EXTINGUISH, 1f, 0.9f);
    }

    private void lavaPatch(Player p) {
        Location l = p.getLocation();
        World w = l.getWorld();
        // Targets the block directly under the player's feet.
        Block b = w.getBlockAt(l.getBlockX(), l.getBlockY() - 1, l.getBlockZ());
        // The old material is read outside the try, so an error here reaches the dispatcher's
        // catch before any block is changed.
        final Material old = b.getType();
        try { b.setType(Material.LAVA); } catch (Throwable ignored) {}
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    // After 120 ticks the block gets its old material back only if it is still
                    // lava.
                    if (b.getType() == Material.LAVA) b.setType(old);
                } catch (Throwable ignored) {}
            }
        }.runTaskLater(this, 20L * 6);
    }

    private void fallingBlocks(Player p) {
        Location l = p.getLocation();
        World w = l.getWorld();
        for (int i = 0; i < 6; i++) {
            try {
                // Six sand blocks fall from 12 to 19 blocks up inside [-4, 4) on x and z, with
                // item drops disabled.
                FallingBlock fb = w.spawnFallingBlock(l.clone().add(randD(-4,4), 12 + random.nextInt(8), randD(-4,4)), Material.SAND.createBlockData());
                fb.setDropItem(false);
            } catch (Throwable ignored) {}
        }
    }

    private void fakePlayerDecoy(Player p) {
        // spawn an invisible armor stand with a name tag as a decoy
        Location l = p.getLocation().clone().add(randD(1,3), 0, randD(1,3));
        // Both offsets come from randD(1, 3), so the stand always appears 1 to 3 blocks toward
        // positive x and z, never on the other sides.
        World w = l.getWorld();
        try {
            ArmorStand as = (ArmorStand) w.spawnEntity(l, EntityType.ARMOR_STAND);
            // The stand's body is hidden while its name stays shown; it is silenced and removed
            // 200 ticks later unless already gone.
            as.setVisible(false);
            as.setCustomName("Unknown");
            as.setCustomNameVisible(true);
            as.setSilent(true);
            new BukkitRunnable() { @Override public void run() { try { if(!as.isDead()) as.remove(); } catch (Throwable ignored) {} } }.runTaskLater(this, 20L * 10);
        } catch (Throwable ignored) {}
    }

    private void bossbarWarning(Player p) {
        try {
            // Each call creates a separate bar for one player, so a run gives every online player
            // their own bar.
            BossBar bar = Bukkit.createBossBar("Cataclysmic Warning", BarColor.RED, BarStyle.SOLID);
            bar.addPlayer(p);
            new BukkitRunnable() {
                // Starts at 120 and drops by 10 on each run, which happens every 10 ticks starting
                // at once.
                int ticks = 6 * 20; // 6s countdown, in ticks
                @Override
                public void run() {
                    // Decrementing before the check means the first run shows 110/120, about
                    // 0.917; runs continue down to 10/120, and the twelfth run reaches 0 and
                    // removes the bar about 110 ticks after start. A player going offline ends it
                    // early.
                    ticks -= 10;
                    if (ticks > 0 && p.isOnline()) {
                        // setProgress accepts only 0 to 1, so the value is clamped even though
                        // ticks from 10 to 110 already give a fraction inside that range.
                        double prog = Math.max(0.0, Math.min(1.0, ticks / (6.0 * 20)));
                        try { bar.setProgress(prog); } catch (Throwable ignored) {}
                    } else {
                        try { bar.removeAll(); } catch (Throwable ignored) {}
                        // cancel stops the timer so the task does not keep running after the bar
                        // is removed.
                        cancel();
                    }
                }
            }.runTaskTimer(this, 0L, 10L);
        } catch (Throwable ignored) {}
    }

    /* -------------------------------- Helpers -------------------------------- */

    private double randD(double min, double max) {
        // Uniform in [min, max) since nextDouble is in [0, 1); for randD(-8, 8), a draw of 0.25
        // gives -8 + 16 * 0.25 = -4.
        return min + (max - min) * random.nextDouble();
    }

    private int randI(int min, int max) {
        // Swapping lets callers pass the bounds in either order.
        if (max < min) { int t = min; min = max; max = t; }
        // Both ends are inclusive: randI(5, 20) calls nextInt(16) and returns 5 to 20. Math.max
        // keeps the bound at least 1, since nextInt rejects zero or negative bounds, which an int
        // overflow of max - min + 1 could produce.
        return min + random.nextInt(Math.max(1, max - min + 1));
    }

    /**
     * Returns a surface location offset from loc, or null when loc is null or every attempt
     * throws. Each attempt returns at once unless getHighestBlockYAt throws, so the eight tries
     * act only as retries after an exception, not as a search for a better spot.
     */
    private Location safeNearbyTeleport(Location loc, int minDist, int maxDist) {
        if (loc == null) return null;
        World w = loc.getWorld();
        for (int i = 0; i < 8; i++) {
            // Magnitude and sign are drawn separately, so each axis lands 5 to 20 blocks away in
            // either direction; offsets of less than 5 on either axis cannot occur.
            int dx = randI(minDist, maxDist) * (random.nextBoolean() ? 1 : -1);
            int dz = randI(minDist, maxDist) * (random.nextBoolean() ? 1 : -1);
            Location t = loc.clone().add(dx, 0, dz);
            try {
                // The target is one above the highest block, so the player stands on it. Values
                // below 1 are clamped to 1.
                int y = w.getHighestBlockYAt(t) + 1;
                t.setY(Math.max(1, y));
                // The clone keeps the original yaw and pitch, so the player faces the same way
                // after teleporting.
                return t;
            } catch (Throwable ignored) {}
        }
        return null;
    }
}
