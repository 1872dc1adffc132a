// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
    void setType(Material type);
}
