// Stand-in for the Bukkit/Spigot server API (org.bukkit.entity.Item): an item entity in the world.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {

    void setItemStack(ItemStack stack);

    ItemStack getItemStack();

    void setPickupDelay(int delay);

    void setCanMobPickup(boolean canMobPickup);
}
