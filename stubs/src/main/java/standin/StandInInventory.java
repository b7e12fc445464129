// Stand-in server (not the server API): an inventory. setItem stores a copy, getItem returns the stored
// stack itself, and a stack whose amount is 0 or below reads as empty.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements Inventory {

    private final InventoryHolder holder;
    private final InventoryType type;
    private final ItemStack[] slots;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public StandInInventory(InventoryHolder holder, InventoryType type, int size) {
        this.holder = holder;
        this.type = type;
        this.slots = new ItemStack[size];
    }

    /** A player's own inventory. */
    static class OfPlayer extends StandInInventory implements PlayerInventory {
        OfPlayer() {
            // Only 36 storage slots, without the armour and off-hand slots of a real player
            // inventory.
            super(null, InventoryType.PLAYER, 36);
        }
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack stack = slots[index];
        return stack == null || stack.getType() == Material.AIR ? null : stack;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null ? null : new ItemStack(item);
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    /** Tops up similar stacks first, then fills empty slots; what does not fit is returned by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null argument is not checked here, where the real server throws
            // IllegalArgumentException.
            ItemStack rest = new ItemStack(items[i]);
            for (int slot = 0; slot < slots.length && rest.getAmount() > 0; slot++) {
                ItemStack stack = getItem(slot);
                if (stack != null && stack.isSimilar(rest) && stack.getAmount() < stack.getMaxStackSize()) {
                    int moved = Math.min(rest.getAmount(), stack.getMaxStackSize() - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            for (int slot = firstEmpty(); slot != -1 && rest.getAmount() > 0; slot = firstEmpty()) {
                ItemStack part = new ItemStack(rest);
                part.setAmount(Math.min(rest.getAmount(), rest.getMaxStackSize()));
                setItem(slot, part);
                rest.setAmount(rest.getAmount() - part.getAmount());
            }
            if (rest.getAmount() > 0) {
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** The stored stacks themselves, null for empty slots. */
    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    /** Prints each non-empty slot. */
    void show(StandInServer server) {
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) != null) {
                server.print("slot " + i + ": " + getItem(i));
            }
        }
    }
}
