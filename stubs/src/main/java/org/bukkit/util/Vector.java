// Stand-in for the Bukkit/Spigot server API (org.bukkit.util.Vector).
package org.bukkit.util;

public class Vector {

    /**
     * Whole numbers only, where Bukkit's Vector holds doubles.
     */
    private final int x;
    private final int y;
    private final int z;

    public Vector(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
