// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.ShapedRecipe).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

public class ShapedRecipe implements Recipe {

    private final ItemStack result;
    private final Map<Character, ItemStack> ingredients;

    /** One ingredient per shape character; a character with no ingredient (the blank) maps to null. */
    public ShapedRecipe(ItemStack result, Map<Character, ItemStack> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> copy = new HashMap<>();
        ingredients.forEach((key, item) -> copy.put(key, item == null ? null : item.clone()));
        return copy;
    }
}
