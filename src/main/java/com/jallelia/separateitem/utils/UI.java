package com.jallelia.separateitem.utils;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * A chest inventory that is its own holder. Each slot may keep an action, the UIItemStack set there,
 * which is handed the clicks on that slot.
 */
public class UI implements InventoryHolder {

	private Inventory inventory;
	private UIItemStack[] actions;
	
	public UI(int size, String title) {
		this.inventory = Bukkit.createInventory(this, size, title);
		this.actions = new UIItemStack[size];
	}
	
	public void setItem(int slot, UIItemStack item) {
		inventory.setItem(slot, item);
		actions[slot] = item;
	}
	
	@Override
	public Inventory getInventory() {
		return inventory;
	}
	
	/**
	 * The slots' actions in slot order, null where a slot has none
	 */
	public UIItemStack[] getActions() {
		return actions.clone();
	}
	
	public void onClick(InventoryClickEvent e) {
		int slot = e.getSlot();
		if(slot >= 0 && slot < actions.length && actions[slot] != null) {
			actions[slot].onClick(e);
		}
	}
	
	public void onClose(InventoryCloseEvent e) {
	}
	
	public void onOpen(InventoryOpenEvent e) {
	}
}
