package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Paper server: its one world; a dropped stack stays at its location and is printed. */
public class StandinWorld implements World {
    private final StandinServer server;

    StandinWorld(StandinServer server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return "world";
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        server.print("[drop] " + StandinServer.describe(item) + " at " + location);
        return new StandinEntity.Dropped(server, item, location);
    }
}
