// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.Inventory).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {

    int getSize();

    /** The stored stack itself, or null for an empty slot. */
    ItemStack getItem(int index);

    /** Stores a copy of the stack; null empties the slot. */
    void setItem(int index, ItemStack item);

    InventoryType getType();

    InventoryHolder getHolder();

    List<HumanEntity> getViewers();

    int firstEmpty();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack[] getContents();
}
