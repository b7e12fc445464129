// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.InventoryView): what a player has open.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {

    public abstract InventoryType getType();
}
