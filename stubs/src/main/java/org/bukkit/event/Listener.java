// Stand-in for the Bukkit/Spigot server API (org.bukkit.event.Listener).
package org.bukkit.event;

public interface Listener {
}
