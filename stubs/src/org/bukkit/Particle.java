// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Particle {
    CLOUD, FLASH, FALLING_DUST, ENCHANT, LARGE_SMOKE;

    /** The type of data that the particle needs; Void for none. */
    public Class<?> getDataType() { return this == FALLING_DUST ? BlockData.class : Void.class; }
}
