// Stand-in server (not the server API): a villager.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Villager;

public class StandInVillager extends StandInEntity implements Villager {

    StandInVillager(Location location) {
        super(UUID.randomUUID(), "Villager", location);
    }
}
