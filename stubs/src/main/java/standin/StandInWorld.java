// Stand-in server (not the server API): the one world, "world": blocks are AIR until set, and item
// entities lie where they were dropped.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Holds block types in a map keyed by "x y z", so an unset block reads AIR here, unlike Bukkit,
 * where it reads the world's actual terrain.
 */
public class StandInWorld implements World {

    private final Map<String, Material> blocks = new HashMap<>();
    final List<StandInEntity> entities = new ArrayList<>();

    @Override
    public Item dropItem(Location location, ItemStack item) {
        if (item == null) {
            throw new IllegalArgumentException("Cannot drop a Null item.");
        }
        StandInItem entity = new StandInItem(location, item);
        entities.add(entity);
        return entity;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        World world = this;
        return new Block() {
            @Override
            public Material getType() {
                return blocks.getOrDefault(x + " " + y + " " + z, Material.AIR);
            }

            @Override
            public Location getLocation() {
                return new Location(world, x, y, z);
            }
        };
    }

    void setType(int x, int y, int z, Material type) {
        blocks.put(x + " " + y + " " + z, type);
    }

    @Override
    public String toString() {
        return "world";
    }
}
