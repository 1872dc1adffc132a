// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.scheduler;

public interface BukkitTask {}
