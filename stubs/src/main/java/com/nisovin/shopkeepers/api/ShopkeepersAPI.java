// Stand-in for the Shopkeepers plug-in's API (com.nisovin.shopkeepers.api.ShopkeepersAPI): answered by
// the stand-in server's Shopkeepers plug-in, standin.StandInShopkeepers.
package com.nisovin.shopkeepers.api;

import com.nisovin.shopkeepers.api.shopkeeper.ShopkeeperRegistry;

import standin.StandInShopkeepers;

public final class ShopkeepersAPI {

    private ShopkeepersAPI() {
    }

    public static ShopkeeperRegistry getShopkeeperRegistry() {
        return StandInShopkeepers.registry();
    }
}
