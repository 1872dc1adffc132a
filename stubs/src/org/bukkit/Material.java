// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, WATER, LAVA, ANVIL, GRAVEL, SAND, PACKED_ICE, WHEAT, CARROTS, POTATOES, BEETROOTS,
    TORCH, WALL_TORCH, SOUL_TORCH;

    public boolean isAir() { return this == AIR; }

    public BlockData createBlockData() {
        return new BlockData() {
            @Override public Material getMaterial() { return Material.this; }
            @Override public String toString() { return name(); }
        };
    }
}
