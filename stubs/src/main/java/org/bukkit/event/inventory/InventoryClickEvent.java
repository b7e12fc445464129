// Stand-in for the Bukkit/Spigot server API (org.bukkit.event.inventory.InventoryClickEvent).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Built from the top and clicked inventories, not an InventoryView as in Bukkit, so getView and
 * getRawSlot are absent; it extends Event directly.
 */
public class InventoryClickEvent extends Event implements Cancellable {

    private final Inventory top;
    private final Inventory clicked;
    private final int slot;
    private final ClickType click;
    private final HumanEntity whoClicked;
    private boolean cancelled;

    /** A click on slot of clicked, in a view whose top inventory is top. */
    public InventoryClickEvent(Inventory top, Inventory clicked, int slot, ClickType click, HumanEntity whoClicked) {
        this.top = top;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
        this.whoClicked = whoClicked;
    }

    public ItemStack getCurrentItem() {
        return clicked == null ? null : clicked.getItem(slot);
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public Inventory getInventory() {
        return top;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
