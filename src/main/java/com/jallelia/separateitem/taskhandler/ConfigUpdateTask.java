package com.jallelia.separateitem.taskhandler;

import com.jallelia.separateitem.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeating task that reloads config.yml from disk and copies values into static fields that
 * listeners read. Each section is refreshed only while its update.* flag is true. Otherwise the
 * field keeps its previous value, or false, 0 or null if it was never set.
 */
public class ConfigUpdateTask extends BukkitRunnable {
	
	/**
	 * Whether the taskhandler is running or not
	 */
	private boolean isRunning;
	
	/**
	 * Used for identifying item durability
	 */
	public static boolean hasDurability;
	/**
	 * Durability remaining percent of the item
	 */
	public static int dbPercent;
	/**
	 * Used for identifying whether the taskhandler should update the config values
	 */
	public static boolean isUpdate;
	/**
	 * Whether shift-clicking villager trade results is prevented
	 */
	public static boolean preventVillager;
	/**
	 * The tag for undismantlable item from villager/shopkeeper
	 */
	public static String tag;
	/**
	 * Value for whitelist to enable or not
	 */
	public static boolean isWhiteList;
	/**
	 * Value for blacklist to enable or not
	 */
	public static boolean isBlackList;
	/**
	 * Value that decides whether the ignore list is on
	 */
	public static boolean isIgnore;
	/**
	 * Value that decides whether the plugin will restrict some levels
	 */
	public static boolean isRestrict;
	/**
	 * Value that decides whether villager items can be dismantled
	 */
	public static boolean canDismant;
	/**
	 * Whether items that carry a curse are refused
	 */
	public static boolean noCurse;
	/**
	 * The minimum amount level for enchantment to be dismantled
	 */
	public static int min;
	/**
	 * The maximum amount level for the enchantment to be dismantled
	 */
	public static int max;
	/**
	 * The items that give no enchanted books
	 */
	public static List<String> ignoreList;
	/**
	 * The white-listed items
	 */
	public static List<String> whiteList;
	/**
	 * The black-listed items
	 */
	public static List<String> blackList;
	/**
	 * Values deciding which config sections get updated
	 */
	public static boolean updateDurability, updateTradeVillager, updateWhite, updateBlack, updateIgnore, updateRestrict;
	/**
	 * Value for update time
	 */
	public static int time;
	
	/**
	 * Loaded in place on each run, so every reader holding this same object sees the new values.
	 */
	private static FileConfiguration config = Bukkit.getPluginManager().getPlugin("ItemDismantle").getConfig();
	
	/**
	 * Key that marks items as undismantable
	 */
	public static NamespacedKey undismantable = new NamespacedKey(Bukkit.getPluginManager().getPlugin("ItemDismantle"), "undismantable");
	/**
	 * File for the instance of config.yml
	 */
	private File file = new File("plugins/ItemDismantle/config.yml");
	
	@Override
	public void run() {
		
		// setRunning(false) makes the next run cancel the task instead of reloading.
		if(!isRunning()) {
			cancel();
			return;
		}
		
		try {
			// With no file on disk nothing is read and every field stays as it was. Load
			// exceptions are logged, and values are then read from whatever the object holds.
			if(!file.exists()) return;
			config.load(file);
		} catch (FileNotFoundException e1) {
			Bukkit.getLogger().warning("[ItemDismantle] - Unable to read config.yml: " + e1.getMessage());
		} catch (IOException e) {
			Bukkit.getLogger().warning("[ItemDismantle] - Unable to read config.yml: " + e.getMessage());
		} catch (InvalidConfigurationException e) {
			Bukkit.getLogger().warning("[ItemDismantle] - Unable to load config.yml: " + e.getMessage());
		}
		
		isUpdate = config.getBoolean("update.toggle", true);
		
		// With update.toggle off, no section is refreshed. The task keeps running and rereading
		// the file, so turning it back on takes effect on a later run.
		if(!isUpdate) return;

		// Get the time out of config
		time = config.getInt("update.time", 1);
		
		//no-curse
		noCurse = config.getBoolean("enchantment.no-curse", false);
				
		updateDurability = config.getBoolean("update.durability", true);
		
		if(updateDurability) {
			hasDurability = config.getBoolean("durability.toggle", true);
			dbPercent = config.getInt("durability.percent", 50);
		}

		
		updateTradeVillager = config.getBoolean("update.trade-villager", false);
		
		if(updateTradeVillager) {
			//Villager item settings
			preventVillager = config.getBoolean("villager-item.toggle", false);
			
			/**
			 * Get the can-dismantle mode
			 */
			canDismant = config.getBoolean("villager-item.can-dismant", true);
			
			// A changed tag is also pushed onto existing items. Only items in online players'
			// inventories that have lore and the undismantable DOUBLE key are touched. Their first
			// lore line becomes the colored tag.
			tag = config.getString("villager-item.tag", "&r&c[Undismantable]");
			
			// Refresh the tag on marked items in online players' inventories
			for(Player p : Bukkit.getOnlinePlayers()) {
				inv : for(ItemStack item : p.getInventory().getContents()) {
					// The labelled continue skips only the current item, not the player.
					if(item == null) continue inv;
					if(!item.hasItemMeta()) continue inv;
					
					ItemMeta meta = item.getItemMeta();
					if(!meta.hasLore()) continue inv;
					if(!meta.getPersistentDataContainer().has(undismantable, PersistentDataType.DOUBLE)) continue inv;
					
					List<String> lore = meta.getLore();
					if(lore.size() >= 2) {
						for(String s : lore) {
							lore.set(0, StringUtils.color(tag));
						}
					}else {
						lore.set(0, StringUtils.color(tag));
					}
					meta.setLore(lore);
					item.setItemMeta(meta);
					
				}
			}
		}

		updateWhite = config.getBoolean("update.whitelist", true);
		
		if(updateWhite) {
			//Whitelist settings and items
			isWhiteList = config.getBoolean("whitelist.toggle", true);
			whiteList = config.getStringList("whitelist.items");
		}

		updateBlack = config.getBoolean("update.blacklist", true);
		
		if(updateBlack) {
			//Blacklist settings and items
			isBlackList = config.getBoolean("blacklist.toggle", true);
			blackList = config.getStringList("blacklist.items");
		}
		
		updateIgnore = config.getBoolean("update.ignore", true);
		if(updateIgnore) {
			//Ignore List Settings
			isIgnore = config.getBoolean("enchantment.ignore.toggle", true);
			ignoreList = config.getStringList("enchantment.ignore.items");
		}

		updateRestrict  = config.getBoolean("update.restrict", true);
		if(updateRestrict) {
			//Restrict settings
			isRestrict = config.getBoolean("enchantment.restrict.toggle", true);
			
			//Restrict enchantment levels
			min = config.getInt("enchantment.restrict.min", 1);
			// Without config values, the restrict range defaults to 1 through 99999.
			max = config.getInt("enchantment.restrict.max", 99999);
		}	
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
}
