package com.jallelia.separateitem.taskhandler;

import com.jallelia.separateitem.configuration.Config;
import com.jallelia.separateitem.inventory.DismantleUI;

import java.util.ArrayList;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Per-workbench task that floats a copy of UI slot 20 above the block as a dropped item entity.
 */
public class DisplayItemTask extends BukkitRunnable {
	
	private boolean isRunning;
	private Location loc, blockLoc;
	private Item item;
	private DismantleUI ui;
	private boolean isDisplay;
	
	@Override
	public void run() {
		
		// After setRunning(false), the next run removes the floating item and cancels the task.
		if(!isRunning()) {
			if(item != null) {
				item.remove();
			}
			cancel();
			return;
		}
		
		// Once the block is no longer a crafting table, the task cancels, removes the floating item
		// and closes the UI for every viewer. Any exception during this ends the run quietly.
		if(blockLoc.getBlock().getType() != Material.CRAFTING_TABLE) {
			cancel();
			if(item != null) {
				item.remove();
			}
			try {
				synchronized(ui.getInventory().getViewers()) {
					// A copy, since closing an inventory takes its viewer off the list.
					for(HumanEntity v : new ArrayList<HumanEntity>(ui.getInventory().getViewers())) {
						v.closeInventory();
					}
				}
			} catch (Exception e) {
				return;
			}
			
			return;
		}
		
		ItemStack stack = ui.getInventory().getItem(20);
		
		isDisplay = Config.getConfig().getBoolean("display-item.enable", true);
		
		if(isDisplay) {
			// Get the display appearance settings
			String nameColor = Config.getConfig().getString("display-item.color.name", "&a").replaceAll("&", "§");
			String amountColor = Config.getConfig().getString("display-item.color.amount", "&6").replaceAll("&", "§");
			boolean isGlow = Config.getConfig().getBoolean("display-item.glow", false);
			boolean displayName = Config.getConfig().getBoolean("display-item.name-display", true);
			
			// An empty slot removes the entity and clears the field, so the next stack drops a
			// fresh one.
			if(stack == null) {
				if(item != null) {
					item.remove();
					item = null;
				}
				return;
			}
			
			// A live entity is reused and relabelled, for example DIAMOND_SWORD with amount 3
			// shows "Diamond Sword x3". A dead or invalid one is replaced by a new drop below.
			if(item != null && !item.isDead() && item.isValid()) {
				item.setItemStack(stack);
				item.setCustomName("§a" + item.getName());
				item.setCustomName(nameColor + WordUtils.capitalizeFully(stack.getType().toString().replaceAll("_", " ")) 
						+ amountColor + " x" + stack.getAmount());
				item.setCustomNameVisible(displayName);
				item.setGlowing(isGlow);
				return;
			}
			else {
				item = loc.getWorld().dropItem(loc, stack);
				// Zero velocity, the maximum pickup delay, no mob pickup and invulnerability keep
				// the display item in place and out of hands.
				item.setVelocity(new Vector(0, 0, 0));
				item.setPickupDelay(Integer.MAX_VALUE);
				item.setCustomName(nameColor + WordUtils.capitalizeFully(stack.getType().toString().replaceAll("_", " ")) 
						+ amountColor + " x" + stack.getAmount());
				item.setCustomNameVisible(displayName);
				item.setGlowing(isGlow);
				item.setCanMobPickup(false);
				item.setInvulnerable(true);
			}
		}else {
			removeItem();
		}
	}
	
	public void removeItem() {
		if(item == null) {
			return;
		}
		item.remove();
	}
	
	/**
	 * Constructor for the display item task handler
	 * @param ui
	 * <br> - Used to get access to the UI's Inventory (slot, etc)
	 * @param loc
	 * <br> - Location of the workbench block
	 */
	public DisplayItemTask(DismantleUI ui, Location loc) {
		// Center of the block's top face. A block at (10, 64, -3) gives (10.5, 65, -2.5).
		this.loc = new Location(loc.getWorld(), loc.getX() + 0.5, loc.getY() + 1, loc.getZ() + 0.5);
		this.blockLoc = loc;
		this.ui = ui;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
}
