// Stand-in for the Shopkeepers plug-in: registered as "Shopkeepers" in place of a plugins/Shopkeepers*.jar,
// with a registry of the villagers the console's "shopkeeper ID" made shops.
package standin;

import java.util.HashMap;
import java.util.Map;

import com.nisovin.shopkeepers.api.shopkeeper.Shopkeeper;
import com.nisovin.shopkeepers.api.shopkeeper.ShopkeeperRegistry;

import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInShopkeepers extends JavaPlugin implements ShopkeeperRegistry {

    private static StandInShopkeepers enabled;
    private final Map<Entity, Shopkeeper> shops = new HashMap<>();

    /** The registry of the enabled Shopkeepers stand-in; as the API does, it refuses while none is enabled. */
    public static ShopkeeperRegistry registry() {
        if (enabled == null) {
            throw new IllegalStateException("Shopkeepers is not enabled");
        }
        return enabled;
    }

    @Override
    public void onEnable() {
        enabled = this;
    }

    @Override
    public void onDisable() {
        enabled = null;
    }

    void add(Entity entity) {
        shops.put(entity, new Shopkeeper() {
        });
    }

    @Override
    public Shopkeeper getShopkeeperByEntity(Entity entity) {
        return shops.get(entity);
    }
}
