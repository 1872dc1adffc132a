// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit;

import java.util.Collection;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
    int broadcastMessage(String message);
    Collection<? extends Player> getOnlinePlayers();
    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
}
