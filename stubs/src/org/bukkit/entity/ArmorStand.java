// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.entity;

public interface ArmorStand extends Entity {
    void setVisible(boolean visible);
}
