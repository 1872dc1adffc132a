// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit;

public enum ChatColor {
    RED('c'), GRAY('7'), DARK_RED('4');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
