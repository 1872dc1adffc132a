// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.potion;

public enum PotionEffectType { SLOWNESS, SLOW_FALLING, POISON, BLINDNESS, LEVITATION, ABSORPTION }
