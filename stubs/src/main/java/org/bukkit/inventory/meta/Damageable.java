// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.meta.Damageable).
package org.bukkit.inventory.meta;

public interface Damageable {

    int getDamage();
}
