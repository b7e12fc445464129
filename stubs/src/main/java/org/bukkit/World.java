// Stand-in for the Bukkit/Spigot server API (org.bukkit.World).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {

    /** Throws IllegalArgumentException for a null item, as the server does. */
    Item dropItem(Location location, ItemStack item);

    Block getBlockAt(int x, int y, int z);
}
