package com.jallelia.separateitem.utils;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An item of a UI with click and close handlers. Both do nothing unless overridden, so a slot holding
 * a plain one stays free to use.
 */
public class UIItemStack extends ItemStack {
	
	public UIItemStack(Material type) {
		super(type);
	}
	
	public UIItemStack(Material type, String displayName) {
		super(type);
		ItemMeta meta = getItemMeta();
		meta.setDisplayName(displayName);
		setItemMeta(meta);
	}
	
	public UIItemStack(ItemStack item) {
		super(item);
	}
	
	public void onClick(InventoryClickEvent e) {
	}
	
	public void onClose(InventoryCloseEvent e) {
	}
}
