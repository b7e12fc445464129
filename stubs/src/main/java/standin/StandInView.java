// Stand-in server (not the server API): what a player has open; a CRAFTING view when nothing else is.
package standin;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandInView extends InventoryView {

    private final Inventory top;

    StandInView(Inventory top) {
        this.top = top;
    }

    @Override
    public InventoryType getType() {
        return top == null ? InventoryType.CRAFTING : top.getType();
    }
}
