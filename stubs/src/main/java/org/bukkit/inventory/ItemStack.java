// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.ItemStack): a stack whose amount at 0 or
// below reads as AIR; its meta is kept as a copy (standin.StandInItemMeta).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private StandInItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        this.meta = StandInItemMeta.copy(stack.meta, type);
    }

    public Material getType() {
        return amount <= 0 ? Material.AIR : type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack stack = (ItemStack) super.clone();
            stack.meta = StandInItemMeta.copy(meta, type);
            return stack;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasItemMeta() {
        return getType() != Material.AIR && meta != null && !meta.isEmpty();
    }

    /** A copy; null for AIR. */
    public ItemMeta getItemMeta() {
        return getType() == Material.AIR ? null : StandInItemMeta.copy(meta, type);
    }

    /** Stores a copy. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = StandInItemMeta.copy((StandInItemMeta) itemMeta, type);
        // Always reports success; Bukkit returns false when the meta cannot be applied to the
        // item's material.
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && getType() == stack.getType()
                && StandInItemMeta.copy(meta, type).equals(StandInItemMeta.copy(stack.meta, stack.type));
    }

    public int getMaxStackSize() {
        return getType().getMaxStackSize();
    }

    @Override
    public String toString() {
        // Bukkit wraps this as ItemStack{...}; here it is only type, amount and meta.
        return getType() + " x" + amount + (hasItemMeta() ? meta.toString() : "");
    }
}
