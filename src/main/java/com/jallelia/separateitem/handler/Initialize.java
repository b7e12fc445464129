/*
 * Listens for Bukkit events around the dismantle workbench and villager trades. A sneaking
 * main-hand click on a crafting table by a player with itemdismantle.use, or by an op, opens a
 * DismantleUI, creates the player's log and records the table in Storage.useList. In display mode
 * it also records the table in workbenchList, which keeps a second player off an occupied table.
 * Breaking a table recorded in useList warns its user and closes their UI. Villager clicks record
 * per player whether the villager is a shopkeeper, and trade() reads that flag before marking
 * trade results with ConfigUpdateTask's tag and key.
 */
package com.jallelia.separateitem.handler;

import com.nisovin.shopkeepers.api.ShopkeepersAPI;
import com.nisovin.shopkeepers.api.shopkeeper.Shopkeeper;
import com.jallelia.separateitem.ItemDismantle;
import com.jallelia.separateitem.configuration.Config;
import com.jallelia.separateitem.inventory.DismantleUI;
import com.jallelia.separateitem.storage.Storage;
import com.jallelia.separateitem.taskhandler.ConfigUpdateTask;
import com.jallelia.separateitem.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class Initialize implements Listener{
	
	/** 
	 * Get the config
	 */
	private FileConfiguration config = Bukkit.getPluginManager().getPlugin("ItemDismantle").getConfig();
	
	/**
	 * Check if the entity each player last right-clicked is a shopkeeper
	 */
	public static HashMap<UUID, Boolean> isShopkeeper = new HashMap<UUID, Boolean>();
		
	@EventHandler
	public void breakBlock(BlockBreakEvent e) {
		
		/**
		 * Get the player who broke the block
		 */
		Player p = e.getPlayer();
		
		/**
		 * Get the block that was broken
		 */
		Block b = e.getBlock();
		
		// Only crafting tables can be dismantle workbenches. The loop scans useList to find the
		// player, if any, whose recorded location is the broken block.
		if(b.getType() == Material.CRAFTING_TABLE) {
			UUID uuid = null;
			for(UUID u : Storage.useList.keySet()) {
				Location loc = Storage.useList.get(u);
				if(loc.equals(b.getLocation())) {
					uuid = u;
					break;
				}
			}
			if(uuid != null) {
				Player owner = Bukkit.getPlayer(uuid);
				// The user is told, with %player% replaced by the breaker's name. Then their UI is
				// closed and their useList entry removed, so no entry still points at the broken
				// table.
				StringUtils.message(owner, config.getString("message.other-player-break", "\u2022 &6%player% &cbroke your &9Dismantle Workbench"
						).replaceAll("%player%", p.getName()));
				owner.closeInventory();
				Storage.useList.remove(owner.getUniqueId());
			}
		}
	}
	
	@EventHandler
	public void interact(PlayerInteractAtEntityEvent e) {
		
		/**
		 * Get the object that the player right clicked on
		 */
		Entity ent = e.getRightClicked();
		if(ent instanceof Villager) {
			
			// With Shopkeepers support off, isShopkeeper keeps whatever value the player last had.
			if(!ItemDismantle.shopKeeper) return;
			
			/**
			 * Get the shopkeeper by the entity that's right clicked
			 */
			Shopkeeper sk = ShopkeepersAPI.getShopkeeperRegistry().getShopkeeperByEntity(ent);
			
			// isShopkeeper holds one flag per player. The player's most recent villager
			// right-click sets it, and trade() reads it.
			if(sk == null) {
				isShopkeeper.put(e.getPlayer().getUniqueId(), false);
				return;
			}
			isShopkeeper.put(e.getPlayer().getUniqueId(), true);
		}
	}
	
	@EventHandler
	public void trade(InventoryClickEvent e) {
		
		boolean preventVillager = ConfigUpdateTask.preventVillager;
		ItemStack currentItem = e.getCurrentItem();
		String tag = ConfigUpdateTask.tag;
		NamespacedKey key = ConfigUpdateTask.undismantable;
		
		if(e.getClickedInventory() == null) {
			return;
		}
		
		// Slot 2 of a merchant inventory is the trade result. A click on any other slot, or with
		// no result present, leaves the item unmarked.
		if(e.getClickedInventory().getType() == InventoryType.MERCHANT) {
			
			if(e.getInventory().getItem(2) == null) return;
			
			if(e.getSlot() != 2) return;
			
			if(currentItem == null) return;
			
			ItemMeta meta = currentItem.getItemMeta();
			
			// Trades at Shopkeepers shops stay unmarked. A player with no recorded villager click
			// counts as not being at a shopkeeper.
			if(isShopkeeper.getOrDefault(e.getWhoClicked().getUniqueId(), false)) return;

			// With prevention on, a shift-click on the result is cancelled outright, so only a
			// plain click takes the item and it gets marked below.
			if(preventVillager) {
				if(e.getClick().isShiftClick()) {
					e.setCancelled(true);
					return;
				}
			}

			List<String> lore = new ArrayList<String>();
			
			if(meta.hasLore()) {
				lore = meta.getLore();
				lore.add(0, StringUtils.color(tag));
			}
			else {
				lore.add(StringUtils.color(tag));
			}
			// ConfigUpdateTask checks only that a DOUBLE is present under the key; the stored
			// number itself is not read there.
			meta.getPersistentDataContainer().set(key, PersistentDataType.DOUBLE, Math.PI);
			meta.setLore(lore);
			currentItem.setItemMeta(meta);
		}
	}
	
	@EventHandler
	public void interactWorkbench(PlayerInteractEvent e) {
		
		Player p = e.getPlayer();
				
		Block b = e.getClickedBlock();
				
		// Only block clicks get past this check, so a clicked block is present for the type check
		// below.
		if(e.getAction() != Action.RIGHT_CLICK_BLOCK && e.getAction() != Action.LEFT_CLICK_BLOCK) {
			return;
		}
				
		if(b.getType() != Material.CRAFTING_TABLE) {
			return;
		}
				
		if(!p.isSneaking()) {
			return;
		}
				
		// Permission is checked only after the sneak and table checks, so ordinary crafting-table
		// use is never blocked. A denied player's event is cancelled and they get a message.
		if(!p.hasPermission("itemdismantle.use") && !p.isOp()) {
			e.setCancelled(true);
			StringUtils.message(p, config.getString("message.no-permissions", "&cYou don't have permissions to access &9&lDismantle WorkBench."));
			return;
		}
				
		// The event fires once per hand. Only the main-hand event opens the UI and is cancelled,
		// which also keeps the vanilla crafting screen from opening.
		if(e.getHand() == EquipmentSlot.HAND) {
			
			e.setCancelled(true);
			
			boolean isDisplay = Config.getConfig().getBoolean("display-item.enable", false);
			
			// In display mode, a workbenchList entry at this location means another player holds
			// the table. The clicker is told who it is, and nothing opens.
			if(isDisplay) {
				UUID uuid = null;
				for(UUID u : Storage.workbenchList.keySet()) {
					Location loc = Storage.workbenchList.get(u);
					if(loc.equals(b.getLocation())) {
						uuid = u;
						break;
					}
				}

				if(uuid != null) {
					Player owner = Bukkit.getPlayer(uuid);
					StringUtils.message(p, config.getString("message.other-player-use", "\u2022 &6%player% &cis using &9Dismantle Workbench"
							).replaceAll("%player%", owner.getName()));
					return;
				}

				// Only this branch uses workbenchList. Without display mode there is no occupancy
				// check, so several players can use one table.
				DismantleUI ui = new DismantleUI(p, b.getLocation());
				p.openInventory(ui.getInventory());
				Storage.workbenchList.put(p.getUniqueId(), b.getLocation());
				Storage.useList.put(p.getUniqueId(), b.getLocation());
				Config.createPlayerLog(p.getUniqueId());
			}
			else {
				p.openInventory(new DismantleUI(p, b.getLocation()).getInventory());
				Config.createPlayerLog(p.getUniqueId());
				Storage.useList.put(p.getUniqueId(), b.getLocation());
			}
		}
	}
}
