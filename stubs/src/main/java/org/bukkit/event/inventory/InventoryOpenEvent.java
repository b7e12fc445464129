// Stand-in for the Bukkit/Spigot server API (org.bukkit.event.inventory.InventoryOpenEvent).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Not Cancellable, unlike Bukkit's, and built without an InventoryView.
 */
public class InventoryOpenEvent extends Event {

    private final Inventory inventory;
    private final HumanEntity player;

    public InventoryOpenEvent(Inventory inventory, HumanEntity player) {
        this.inventory = inventory;
        this.player = player;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }
}
