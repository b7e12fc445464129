// Stand-in for the Bukkit/Spigot server API (org.bukkit.Sound): the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_BELL_USE,
    BLOCK_BAMBOO_BREAK,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    BLOCK_STONE_BUTTON_CLICK_ON,
    BLOCK_STONE_BUTTON_CLICK_OFF
}
