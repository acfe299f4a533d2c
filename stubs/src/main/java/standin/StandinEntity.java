package standin;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for the Paper server: an entity in its one world; messages to it are printed. */
public class StandinEntity implements Entity {
    final StandinServer server;
    private final String name;
    private final UUID uuid;
    private final Location location;

    StandinEntity(StandinServer server, String name, UUID uuid, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Returns the stored Location itself; Paper returns a new copy on each call.
     */
    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + ChatColor.stripColor(message));
    }

    /**
     * Refuses everything; on Paper a non-player entity still has permissions whose default is
     * true.
     */
    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    /** A stack lying at a location. */
    static class Dropped extends StandinEntity implements Item {
        private final ItemStack stack;

        Dropped(StandinServer server, ItemStack stack, Location location) {
            super(server, "Item", UUID.randomUUID(), location);
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }
    }

    /** An arrow shot by a player. */
    static class Shot extends StandinEntity implements Arrow {
        private final ProjectileSource shooter;

        Shot(StandinServer server, StandinPlayer shooter) {
            super(server, "Arrow", UUID.randomUUID(), shooter.getLocation());
            this.shooter = shooter;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }
    }
}
