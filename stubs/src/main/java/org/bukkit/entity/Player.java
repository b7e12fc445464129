// Stand-in for the Bukkit/Spigot server API (org.bukkit.entity.Player).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {

    void playSound(Location location, Sound sound, float volume, float pitch);

    boolean isSneaking();
}
