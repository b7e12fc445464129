// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.Recipe).
package org.bukkit.inventory;

public interface Recipe {

    ItemStack getResult();
}
