// Stand-in server (not the server API): an enchanted book's meta, which stores enchantments.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class StandInBookMeta extends StandInItemMeta implements EnchantmentStorageMeta {

    private final Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    @Override
    protected void copyInto(StandInItemMeta meta) {
        super.copyInto(meta);
        if (meta instanceof StandInBookMeta) {
            ((StandInBookMeta) meta).stored.putAll(stored);
        }
    }

    @Override
    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Stores any level and ignores the flag; the real server rejects out-of-range levels
        // unless it is set.
        return !Integer.valueOf(level).equals(stored.put(enchantment, level));
    }

    @Override
    public String toString() {
        return super.toString() + describe("stored", stored);
    }
}
