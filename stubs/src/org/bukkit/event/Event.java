// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.event;

public abstract class Event {}
