// Stand-in for the Bukkit/Spigot server API (org.bukkit.event.block.Action).
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK,
    RIGHT_CLICK_BLOCK
}
