// Stand-in for the Bukkit/Spigot server API (org.bukkit.scheduler.BukkitTask).
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

    void cancel();
}
