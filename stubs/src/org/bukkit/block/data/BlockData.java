// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
