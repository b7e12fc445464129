// Stand-in for the Bukkit/Spigot server API (org.bukkit.event.Event).
package org.bukkit.event;

public abstract class Event {
}
