/*
 * Bootstraps the dismantle plugin. On enable it saves default config, routes inventory click,
 * close and open events to any holder implementing UI, registers the Initialize listener and the
 * dismantle command, and starts a repeating ConfigUpdateTask. It also detects Shopkeepers by
 * scanning jar names in the plugins folder, and sets a static flag only if that plugin is also
 * enabled. On disable it stops the task and clears each online player's entries from the Storage
 * maps, which are keyed by player UUID. If a player has a dismantle inventory of the same type
 * open, it closes it and returns the item in slot 20.
 */
package com.jallelia.separateitem;

import com.jallelia.separateitem.command.Commands;
import com.jallelia.separateitem.handler.Initialize;
import com.jallelia.separateitem.inventory.DismantleUI;
import com.jallelia.separateitem.storage.Storage;
import com.jallelia.separateitem.taskhandler.ConfigUpdateTask;
import com.jallelia.separateitem.taskhandler.DisplayItemTask;
import com.jallelia.separateitem.utils.UI;

import java.io.File;
import java.util.Iterator;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemDismantle extends JavaPlugin {
	
	private ConfigUpdateTask updateTask;
	/**
	 * Stays false unless the Shopkeepers jar is found and that plugin reports enabled; it is
	 * static so other classes can read it.
	 */
	public static boolean shopKeeper = false;
	
	@Override
	public void onEnable() {
		// With copyDefaults set, keys missing from the existing config are filled from the bundled
		// defaults, and saveDefaultConfig writes the file only when none exists yet.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		registerUIListeners();
		Bukkit.getPluginManager().registerEvents(new Initialize(), this);
		sendWelcome();
		getCommand("dismantle").setExecutor(new Commands(this));
	
		// Runs after 20 ticks and then every 20 ticks (one second at 20 ticks per second). The
		// task is kept in Storage.updateTask under its id and in the field updateTask so onDisable
		// can stop it.
		updateTask = new ConfigUpdateTask();
		// The running flag is set before the timer is scheduled, so the first run already sees it
		// as running.
		updateTask.setRunning(true);
		updateTask.runTaskTimer(this, 20, 20);
		Storage.updateTask.put(updateTask.getTaskId(), updateTask);
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "[ItemDismantle] - " + ChatColor.GREEN + "AUTO UPDATE IS LAUNCHED");
		
		// The jar-name scan is only a precheck. The enabled state is checked separately, and the
		// early return on a disabled plugin leaves shopKeeper false.
		if(hookPlugin("Shopkeepers")) {
			Plugin plugin = Bukkit.getPluginManager().getPlugin("Shopkeepers");
			if(!plugin.isEnabled()) {
				Bukkit.getLogger().warning(new StringBuilder("[ItemDismantle] - Hooked into ").append(plugin.getName()).append(" v").append(plugin.getDescription().getVersion()).append(" but it's disabled.").toString());
				return;
			}
			Bukkit.getLogger().warning(new StringBuilder("[ItemDismantle] - Hooked into ").append(plugin.getName()).append(" v").append(plugin.getDescription().getVersion()).append(" success!").toString());
			shopKeeper = true;
		}
	}
	
	@Override
	public void onDisable() {
		// Only the task's own flag is changed here; the task stays in Storage.updateTask.
		updateTask.setRunning(false);
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "[ItemDismantle] - " + ChatColor.WHITE + "Disabled");
		Iterator<? extends Player> players = Bukkit.getOnlinePlayers().iterator();
		while(players.hasNext()) {
			Player p = players.next();
			DismantleUI du = Storage.invList.get(p.getUniqueId());
			DisplayItemTask dit = Storage.displayList.get(p.getUniqueId());
			// The display entry is removed even when only a DismantleUI exists, so no stale task
			// reference outlives the plugin.
			if(dit != null || du != null) {
				if(dit != null) {
					dit.removeItem();
					dit.setRunning(false);
				}
				Storage.displayList.remove(p.getUniqueId());
				// Only the type of the open view is compared with the dismantle inventory's type,
				// not the exact inventory instance.
				if(du != null && p.getOpenInventory().getType() == du.getInventory().getType()) {
					p.closeInventory();
					// give back the item left in slot 20
					if(du.getInventory().getItem(20) != null) {
						// firstEmpty returns -1 when no slot is free; the item is then dropped at
						// the player's location so it is not lost.
						if(p.getInventory().firstEmpty() == -1) {
							//inventory full
							p.getWorld().dropItem(p.getLocation(), du.getInventory().getItem(20));
						}else {
							p.getInventory().addItem(du.getInventory().getItem(20));
						}
					}
				}
			}
		}
		
	}
	
	public void registerUIListeners() {
		Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onClick(InventoryClickEvent e) {
				// Clicks on an empty slot, where there is no current item, are not routed to any
				// UI.
				if(e.getCurrentItem() == null) return;
                Inventory inv = e.getClickedInventory();
                try {
                	// Only inventories whose holder implements UI are routed; the exception is
                	// printed so an error in one UI handler does not escape the event call.
                	if((inv.getHolder() != null) && (inv.getHolder() instanceof UI)) {
                        ((UI) inv.getHolder()).onClick(e);
                    }
                }catch(Exception e2) {
                	e2.printStackTrace();
                }
			}
		}, this);
		
		Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onClose(InventoryCloseEvent e) {
                Inventory inv = e.getInventory();
                try {
                	if((inv.getHolder() != null) && (inv.getHolder() instanceof UI)) {
                        ((UI) inv.getHolder()).onClose(e);
                    }
                }catch(Exception e2) {
                	e2.printStackTrace();
                }
			}
		}, this);
		
		Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onOpen(InventoryOpenEvent e) {
                Inventory inv = e.getInventory();
                try {
                	if((inv.getHolder() != null) && (inv.getHolder() instanceof UI)) {
                        ((UI) inv.getHolder()).onOpen(e);
                    }
                }catch(Exception e2) {
                	e2.printStackTrace();
                }
			}
		}, this);
	}
	
	public void sendWelcome() {
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "   ******************************");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "  *                              *");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + " *                                *");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "*       " + ChatColor.GREEN + "   ITEM DISMANTLE" + ChatColor.GOLD + "          *");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + " *                                *");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "  *                              *");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "   ******************************");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "[ItemDismantle] - " + ChatColor.RED + "PLUGIN TYPE: " + ChatColor.GREEN + "FREE");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "[ItemDismantle] - " + ChatColor.RED + "VERSION: " + ChatColor.GRAY + this.getDescription().getVersion());
		// One console line is printed per listed author.
		this.getDescription().getAuthors().forEach(name -> Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "[ItemDismantle] - " + ChatColor.RED + "AUTHOR: " + ChatColor.AQUA + name));
		Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "[ItemDismantle] - " + ChatColor.WHITE + "Enabled");
	}
	
	/**
	 * Non-letters become spaces, then the regex ".jar" replaces any character followed by "jar".
	 * For example "Shopkeepers-api.jar" becomes "Shopkeepers api jar" and then "Shopkeepers api ",
	 * which contains "Shopkeepers", so the result is true.
	 */
	public boolean hookPlugin(final String name) {
		File folder = new File("plugins/");
		if((folder != null) && folder.isDirectory()) {
			if(folder.listFiles().length >= 1 && folder.listFiles() != null) {
				 for(File file : folder.listFiles()) {
					 if(file != null) {
						 if(file.isDirectory()) {
							 //ignore
						 }else {
							 String jarName;
							 // The ".jar" text may appear anywhere in the name, not only at the
							 // end.
							 if(file.getName().contains(".jar")) {
								 jarName = file.getName();
								 jarName = jarName.replaceAll("[^a-zA-Z]", " ");
								 jarName = jarName.replaceAll(".jar", " ");
								 // A case-sensitive substring match is enough, so any jar whose
								 // cleaned name contains the target counts as found.
								 if(jarName.matches(name) || jarName.equals(name) || jarName.contains(name)) {
									 return true;
								 }
							 }
						 }
					 }
				 }
			}else {
				return false;
			}
		}else {
			return false;
		}
		// The warning is logged only after a full scan with no match; a missing folder or an empty
		// listing returns false without a warning.
		Bukkit.getLogger().warning(new StringBuilder("[ItemDismantle] - Unable to hook into ").append(name).toString());
		return false;
	}
	
}
