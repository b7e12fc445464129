// Stand-in for the Shopkeepers plug-in's API (com.nisovin.shopkeepers.api.shopkeeper.Shopkeeper).
package com.nisovin.shopkeepers.api.shopkeeper;

public interface Shopkeeper {
}
