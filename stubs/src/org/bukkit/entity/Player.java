// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.potion.PotionEffect;

public interface Player extends Entity {
    String getName();
    void sendMessage(String message);
    void playSound(Location location, Sound sound, float volume, float pitch);
    boolean addPotionEffect(PotionEffect effect);
    boolean isOnline();
}
