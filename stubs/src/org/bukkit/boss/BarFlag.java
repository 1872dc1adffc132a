// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.boss;

public enum BarFlag {}
