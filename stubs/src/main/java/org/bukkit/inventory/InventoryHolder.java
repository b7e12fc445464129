// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.InventoryHolder).
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
