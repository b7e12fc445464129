// Stand-in for the Bukkit/Spigot server API (org.bukkit.entity.Villager).
package org.bukkit.entity;

public interface Villager extends Entity {
}
