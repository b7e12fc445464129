// Stand-in server (not the server API): an entity in the world, with an id the console names it by.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class StandInEntity implements Entity {

    private static int nextId = 1;

    final int id = nextId++;
    private final UUID uniqueId;
    private final String defaultName;
    private final Location location;
    private boolean dead;
    String customName;
    boolean customNameVisible;
    boolean glowing;

    StandInEntity(UUID uniqueId, String defaultName, Location location) {
        this.uniqueId = uniqueId;
        this.defaultName = defaultName;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return customName != null ? customName : defaultName;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public void remove() {
        dead = true;
        ((StandInWorld) getWorld()).entities.remove(this);
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isValid() {
        return !dead;
    }

    /**
     * Ignores the velocity, so the entity never moves, unlike on a real server.
     */
    @Override
    public void setVelocity(Vector velocity) {
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        customNameVisible = flag;
    }

    @Override
    public void setGlowing(boolean flag) {
        glowing = flag;
    }

    /**
     * Ignores the flag, which on a real server makes the entity immune to damage.
     */
    @Override
    public void setInvulnerable(boolean flag) {
    }
}
