// Stand-in for the Bukkit/Spigot server API (org.bukkit.command.CommandSender).
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);

    boolean isOp();
}
