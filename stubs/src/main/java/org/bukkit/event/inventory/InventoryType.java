// Stand-in for the Bukkit/Spigot server API (org.bukkit.event.inventory.InventoryType).
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST,
    MERCHANT,
    PLAYER,
    CRAFTING
}
