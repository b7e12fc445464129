// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.EquipmentSlot).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND
}
