// Stand-in for the Bukkit/Spigot server API (org.bukkit.entity.HumanEntity).
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Extends Entity directly, unlike Bukkit's, which extends LivingEntity.
 */
public interface HumanEntity extends Entity {

    void closeInventory();

    InventoryView openInventory(Inventory inventory);

    InventoryView getOpenInventory();

    PlayerInventory getInventory();
}
