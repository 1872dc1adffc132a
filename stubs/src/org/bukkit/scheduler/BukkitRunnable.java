// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import stub.StubServer;

public abstract class BukkitRunnable implements Runnable {
    private StubServer.Task task;

    public BukkitTask runTaskLater(Plugin plugin, long delay) { return runTaskTimer(plugin, delay, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return task = ((StubServer) Bukkit.getServer()).schedule(this, delay, period);
    }

    /**
     * Before scheduling this throws NullPointerException; Bukkit throws IllegalStateException.
     */
    public void cancel() { task.cancelled = true; }
}
