// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.meta.ItemMeta).
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {

    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    /** A mutable copy, or null without lore. */
    List<String> getLore();

    void setLore(List<String> lore);

    boolean hasEnchants();

    Map<Enchantment, Integer> getEnchants();

    int getEnchantLevel(Enchantment enchantment);

    boolean hasEnchant(Enchantment enchantment);

    PersistentDataContainer getPersistentDataContainer();
}
