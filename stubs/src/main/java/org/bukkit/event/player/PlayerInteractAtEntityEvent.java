// Stand-in for the Bukkit/Spigot server API (org.bukkit.event.player.PlayerInteractAtEntityEvent).
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's, this cannot be cancelled and records no hand.
 */
public class PlayerInteractAtEntityEvent extends Event {

    private final Player player;
    private final Entity rightClicked;

    public PlayerInteractAtEntityEvent(Player player, Entity rightClicked) {
        this.player = player;
        this.rightClicked = rightClicked;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getRightClicked() {
        return rightClicked;
    }
}
