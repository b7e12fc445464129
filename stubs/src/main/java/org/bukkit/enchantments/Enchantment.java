// Stand-in for the Bukkit/Spigot server API (org.bukkit.enchantments.Enchantment): the curses the
// plug-in names, and the few enchantments the stand-in's console can put on an item.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {

    private static final Map<String, Enchantment> BY_KEY = new LinkedHashMap<>();

    public static final Enchantment BINDING_CURSE = register("binding_curse");
    public static final Enchantment VANISHING_CURSE = register("vanishing_curse");

    static {
        register("sharpness");
        register("unbreaking");
        register("efficiency");
    }

    private final NamespacedKey key;

    protected Enchantment(NamespacedKey key) {
        this.key = key;
    }

    private static Enchantment register(String name) {
        Enchantment enchantment = new Enchantment(NamespacedKey.minecraft(name)) {
        };
        BY_KEY.put(name, enchantment);
        return enchantment;
    }

    /** The enchantment with that key name, such as "sharpness", or null. */
    public static Enchantment getByKey(String name) {
        return BY_KEY.get(name);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
