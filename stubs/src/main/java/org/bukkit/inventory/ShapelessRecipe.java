// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.ShapelessRecipe).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class ShapelessRecipe implements Recipe {

    private final ItemStack result;
    private final List<ItemStack> ingredients;

    /**
     * Unlike Bukkit's, takes ingredients as a ready list, kept without copying.
     */
    public ShapelessRecipe(ItemStack result, List<ItemStack> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    public List<ItemStack> getIngredientList() {
        List<ItemStack> copy = new ArrayList<>();
        ingredients.forEach(item -> copy.add(item.clone()));
        return copy;
    }
}
