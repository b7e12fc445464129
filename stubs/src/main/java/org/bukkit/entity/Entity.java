// Stand-in for the Bukkit/Spigot server API (org.bukkit.entity.Entity).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Bukkit's Entity declares many more methods, teleport among them.
 */
public interface Entity {

    UUID getUniqueId();

    String getName();

    Location getLocation();

    World getWorld();

    void remove();

    boolean isDead();

    boolean isValid();

    void setVelocity(Vector velocity);

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    void setGlowing(boolean flag);

    void setInvulnerable(boolean flag);
}
