// Stand-in server (not the server API): an item's meta, with display name, lore, enchantments, damage
// and persistent data. Every item's meta is Damageable; an ENCHANTED_BOOK's is a StandInBookMeta.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class StandInItemMeta implements ItemMeta, Damageable {

    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private int damage;
    private final StandInDataContainer data = new StandInDataContainer();

    /** A new meta of the kind the type takes, holding a copy of what source holds (source may be null). */
    public static StandInItemMeta copy(StandInItemMeta source, Material type) {
        StandInItemMeta meta = type == Material.ENCHANTED_BOOK ? new StandInBookMeta() : new StandInItemMeta();
        if (source != null) {
            source.copyInto(meta);
        }
        return meta;
    }

    protected void copyInto(StandInItemMeta meta) {
        meta.displayName = displayName;
        meta.lore = lore == null ? null : new ArrayList<>(lore);
        meta.enchants.putAll(enchants);
        meta.damage = damage;
        meta.data.putAll(data);
    }

    public boolean isEmpty() {
        return toString().isEmpty();
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    /**
     * Takes no ignoreLevelRestriction flag and stores any level, where Bukkit's addEnchant rejects
     * out-of-range levels unless that flag is set.
     */
    public void addEnchant(Enchantment enchantment, int level) {
        enchants.put(enchantment, level);
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        // A mutable copy, where the real server returns an immutable map.
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public int getEnchantLevel(Enchantment enchantment) {
        return enchants.getOrDefault(enchantment, 0);
    }

    @Override
    public boolean hasEnchant(Enchantment enchantment) {
        return enchants.containsKey(enchantment);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public boolean equals(Object other) {
        // Compares the printed form, so metas differing only in persistent-data values count as
        // equal; the real server compares those values.
        return other != null && other.getClass() == getClass() && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    static String describe(String label, Map<Enchantment, Integer> enchantments) {
        StringBuilder text = new StringBuilder();
        enchantments.forEach((enchantment, level) -> text.append(text.length() == 0 ? "" : ", ")
                .append(enchantment.getKey().getKey()).append(' ').append(level));
        return enchantments.isEmpty() ? "" : " " + label + "[" + text + "]";
    }

    /** As the console prints it: name, damage, enchantments, lore and persistent-data keys where present. */
    @Override
    public String toString() {
        return (displayName == null ? "" : " name=\"" + displayName + "\"")
                + (damage == 0 ? "" : " damage=" + damage)
                + describe("enchants", enchants)
                + (hasLore() ? " lore=" + lore : "")
                + (data.isEmpty() ? "" : " keys=" + data.keys());
    }
}
