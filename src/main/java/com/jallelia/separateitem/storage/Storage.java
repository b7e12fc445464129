package com.jallelia.separateitem.storage;

import com.jallelia.separateitem.inventory.DismantleUI;
import com.jallelia.separateitem.taskhandler.ConfigUpdateTask;
import com.jallelia.separateitem.taskhandler.DisplayItemTask;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * Static state shared across classes. All maps are keyed by player UUID except updateTask.
 * workbenchList only gains entries while display items are enabled, while useList gets one for
 * every opened workbench.
 */
public class Storage {
	
	
	/**
	 * The workbench being used and its uuid
	 */
	public static ConcurrentHashMap<UUID, Location> workbenchList = new ConcurrentHashMap<UUID, Location>();
	
	/**
	 * The workbench being used and its uuid
	 */
	public static ConcurrentHashMap<UUID, Location> useList = new ConcurrentHashMap<UUID, Location>();
	/**
	 * The itemDisplay task and the player linked to it
	 */
	public static HashMap<UUID, DisplayItemTask> displayList = new HashMap<UUID , DisplayItemTask>();
	/**
	 * Each player and their dismantle UI
	 */
	public static HashMap<UUID, DismantleUI> invList = new HashMap<UUID, DismantleUI>();
	/**
	 * A list of tasks for updating config values
	 */
	public static HashMap<Integer, ConfigUpdateTask> updateTask = new HashMap<Integer, ConfigUpdateTask>();
	/**
	 * A map that points to each player and their key
	 */
	public static HashMap<UUID, ItemStack> keyList = new HashMap<UUID, ItemStack>();
	/**
	 * A list of each player and their output
	 */
	public static HashMap<UUID, HashMap<ItemStack, Integer>> outputList = new HashMap<UUID, HashMap<ItemStack, Integer>>();
}
