// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.entity;

public enum EntityType { ZOMBIE, SPIDER, SHEEP, ARMOR_STAND, AREA_EFFECT_CLOUD }
