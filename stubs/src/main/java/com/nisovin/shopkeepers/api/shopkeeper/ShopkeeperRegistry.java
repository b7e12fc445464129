// Stand-in for the Shopkeepers plug-in's API (com.nisovin.shopkeepers.api.shopkeeper.ShopkeeperRegistry).
package com.nisovin.shopkeepers.api.shopkeeper;

import org.bukkit.entity.Entity;

public interface ShopkeeperRegistry {

    /** The shop that entity is, or null. */
    Shopkeeper getShopkeeperByEntity(Entity entity);
}
