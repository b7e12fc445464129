// Stand-in server (not the server API): a player, standing at 0 64 0, with permissions, sneaking, a
// 36-slot inventory and at most one other inventory open. What it is sent is printed as "[NAME] text".
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer extends StandInEntity implements Player {

    private final StandInServer server;
    private final boolean op;
    final Set<String> permissions = new HashSet<>();
    boolean sneaking;
    private final StandInInventory.OfPlayer inventory = new StandInInventory.OfPlayer();
    Inventory open;

    StandInPlayer(StandInServer server, String name, boolean op) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name,
                new Location(server.world, 0, 64, 0));
        this.server = server;
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + getName() + "] " + message);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + getName() + "] sound " + sound + " " + volume + " " + pitch);
    }

    @Override
    public boolean hasPermission(String name) {
        // Ops pass every check here; a real server withholds permissions whose default is false
        // from ops unless granted.
        return op || permissions.contains(name);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    /** Closes what is open first, then opens the inventory and sends the open event. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
        inventory.getViewers().add(this);
        // A cancelled open event still leaves the inventory open here; a real server does not open
        // it then.
        server.plugins.callEvent(new InventoryOpenEvent(inventory, this));
        return getOpenInventory();
    }

    @Override
    public void closeInventory() {
        Inventory closing = open;
        if (closing == null) {
            return;
        }
        open = null;
        closing.getViewers().remove(this);
        server.plugins.callEvent(new InventoryCloseEvent(closing, this));
    }

    @Override
    public InventoryView getOpenInventory() {
        return new StandInView(open);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }
}
