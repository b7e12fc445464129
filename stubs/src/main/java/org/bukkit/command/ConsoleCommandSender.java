// Stand-in for the Bukkit/Spigot server API (org.bukkit.command.ConsoleCommandSender).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
