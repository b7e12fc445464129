/*
 * An ItemStack whose meta gets the given display name and lore when it is built.
 */
package com.jallelia.separateitem.utils;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An item with a display name and lore
 */
public class ItemBuilderUtils extends ItemStack {

	public ItemBuilderUtils(Material type, String name, List<String> lore) {
		super(type);
		ItemMeta meta = getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(lore);
		// getItemMeta hands out a copy, so the edits only count once written back.
		setItemMeta(meta);
	}
}
