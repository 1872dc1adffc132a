// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
    void setVelocity(Vector velocity);
    Vector getVelocity();
    boolean teleport(Location location);
    void setCustomName(String name);
    void setCustomNameVisible(boolean flag);
    void setSilent(boolean flag);
    boolean isDead();
    void remove();
}
