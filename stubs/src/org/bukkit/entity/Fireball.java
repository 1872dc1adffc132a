// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public interface Fireball extends Entity {
    void setYield(float yield);
    void setIsIncendiary(boolean incendiary);
    void setDirection(Vector direction);
}
