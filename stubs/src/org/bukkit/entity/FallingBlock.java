// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.entity;

public interface FallingBlock extends Entity {
    void setDropItem(boolean drop);
}
