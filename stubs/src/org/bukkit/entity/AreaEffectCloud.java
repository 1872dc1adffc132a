// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;

public interface AreaEffectCloud extends Entity {
    void setDuration(int duration);
    void setRadius(float radius);
    boolean addCustomEffect(PotionEffect effect, boolean overwrite);
}
