// Stand-in for the Bukkit/Spigot server API (org.bukkit.event.Cancellable).
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
