package com.jallelia.separateitem.utils;

import com.jallelia.separateitem.configuration.Config;

import org.apache.commons.lang.WordUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class StringUtils {

	/**
	 * Sends the text behind the configured prefix, with '&' color codes translated
	 */
	public static void message(CommandSender p, String text) {
		p.sendMessage(color(Config.getPrefix() + text));
	}
	
	public static String color(String text) {
		return Config.color(text);
	}
	
	/**
	 * A material or list entry shown as words, e.g. DIAMOND_SWORD becomes Diamond Sword
	 */
	public static String format(String name) {
		return WordUtils.capitalizeFully(name.replace("_", " "));
	}
	
	/**
	 * The item's display name where it has one, else its formatted material
	 */
	public static String formatItemName(ItemStack item) {
		if(item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
			return item.getItemMeta().getDisplayName();
		}
		return format(item.getType().toString());
	}
}
