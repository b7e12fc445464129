// Stand-in server (not the server API): an item entity lying in the world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInItem extends StandInEntity implements Item {

    private ItemStack stack;

    StandInItem(Location location, ItemStack stack) {
        super(UUID.randomUUID(), stack.getType().toString(), location);
        this.stack = new ItemStack(stack);
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = new ItemStack(stack);
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    /**
     * This setter and setCanMobPickup ignore their arguments, which on a real server delay or
     * block pickup.
     */
    @Override
    public void setPickupDelay(int delay) {
    }

    @Override
    public void setCanMobPickup(boolean canMobPickup) {
    }

    @Override
    public String toString() {
        return "entity " + id + ": " + stack + (customName == null ? "" : ", name \"" + customName + "\""
                + (customNameVisible ? " shown" : " hidden")) + ", at world " + getLocation() + ", glowing " + glowing;
    }
}
