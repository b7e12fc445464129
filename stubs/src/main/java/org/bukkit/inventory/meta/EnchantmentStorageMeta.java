// Stand-in for the Bukkit/Spigot server API (org.bukkit.inventory.meta.EnchantmentStorageMeta): an enchanted book's meta.
package org.bukkit.inventory.meta;

import org.bukkit.enchantments.Enchantment;

public interface EnchantmentStorageMeta extends ItemMeta {

    boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
}
