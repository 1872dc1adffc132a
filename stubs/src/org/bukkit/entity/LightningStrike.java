// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.entity;

public interface LightningStrike extends Entity {}
