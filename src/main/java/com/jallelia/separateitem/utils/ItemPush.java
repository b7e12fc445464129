package com.jallelia.separateitem.utils;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ItemPush {

	/**
	 * Puts the item into the first of the slots that can take it. With stack true a similar stack in
	 * those slots is topped up first, up to the item's maximum stack size; otherwise, or when none can
	 * take it, the first empty slot gets it. Nothing happens when no slot can take it.
	 */
	public static void pushItem(Inventory inv, boolean stack, ItemStack item, int... slots) {
		if(stack) {
			for(int slot : slots) {
				ItemStack current = inv.getItem(slot);
				if(current != null && current.isSimilar(item) && current.getAmount() + item.getAmount() <= current.getMaxStackSize()) {
					current.setAmount(current.getAmount() + item.getAmount());
					return;
				}
			}
		}
		for(int slot : slots) {
			if(inv.getItem(slot) == null) {
				inv.setItem(slot, item);
				return;
			}
		}
	}
}
