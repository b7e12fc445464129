/*
 * Static helpers over the ItemDismantle plugin's config: the message prefix and '&' color-code
 * translation, plus an empty per-player YAML log file under plugins/ItemDismantle/log, named by
 * the player's UUID.
 */
package com.jallelia.separateitem.configuration;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class Config {

	public static String getPrefix() {
		Plugin p = Bukkit.getPluginManager().getPlugin("ItemDismantle");
		return ChatColor.translateAlternateColorCodes('&', p.getConfig().getString("message.prefix" , "\u00a76[\u00a7b\u00a7lItemDismantle\u00a76] "));
	}
	
	/**
	 * Creates the directory and the file only when they are missing, so repeated calls leave an
	 * existing log untouched. A failed file creation is printed, not thrown.
	 */
	public static void createPlayerLog(UUID uuid) {
		
		File logDir = new File("plugins/ItemDismantle/log/");
		
		if(!logDir.exists()) {
			logDir.mkdirs();
		}
		
		File logFile = new File("plugins/ItemDismantle/log/" + uuid + ".yml");
		
		if(!logFile.exists()) {
			try {
				logFile.createNewFile();
			}catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The whole config.yml of the plugin
	 */
	public static FileConfiguration getConfig() {
		return Bukkit.getPluginManager().getPlugin("ItemDismantle").getConfig();
	}

	public static String color(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
}
