// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {
    void addPlayer(Player player);
    /** Refuses a value outside 0.0 to 1.0. */
    void setProgress(double progress);
    void removeAll();
}
