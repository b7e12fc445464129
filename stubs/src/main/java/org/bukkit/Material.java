// Stand-in for the Bukkit/Spigot server API (org.bukkit.Material): the materials the plug-in and the
// stand-in's recipes name, with the game's stack sizes, durabilities and block kinds.
package org.bukkit;

/**
 * Only these constants exist, so valueOf with any other Bukkit material name, such as STONE,
 * throws IllegalArgumentException in this stub.
 */
public enum Material {
    AIR(0, 0, true, false),
    BAMBOO(64, 0, true, true),
    BOOK(64, 0, false, false),
    CRAFTING_TABLE(64, 0, true, true),
    CYAN_STAINED_GLASS_PANE(64, 0, true, true),
    DIAMOND(64, 0, false, false),
    DIAMOND_SWORD(1, 1561, false, false),
    ENCHANTED_BOOK(1, 0, false, false),
    IRON_INGOT(64, 0, false, false),
    IRON_PICKAXE(1, 250, false, false),
    LEATHER(64, 0, false, false),
    OAK_LOG(64, 0, true, true),
    OAK_PLANKS(64, 0, true, true),
    PAPER(64, 0, false, false),
    SCAFFOLDING(64, 0, true, false),
    STICK(64, 0, false, false),
    STRING(64, 0, false, false),
    SUNFLOWER(64, 0, true, false);

    private final int maxStackSize;
    private final short maxDurability;
    private final boolean block;
    private final boolean solid;

    Material(int maxStackSize, int maxDurability, boolean block, boolean solid) {
        this.maxStackSize = maxStackSize;
        this.maxDurability = (short) maxDurability;
        this.block = block;
        this.solid = solid;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isSolid() {
        return solid;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
