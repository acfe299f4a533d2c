package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in for the Paper server: an online player with an offline-mode UUID, health 20 at most, a
 * movement speed, potion effects, an inventory and one open view at a time.
 */
public class StandinPlayer extends StandinEntity implements Player {
    final StandinPlayerInventory inventory = new StandinPlayerInventory();
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final boolean op;
    double health = 20;
    double speed = 0.1;
    Player killer;
    StandinView view;

    StandinPlayer(StandinServer server, String name, boolean op) {
        super(server, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                new Location(server.world, 0, 64, 0));
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.isPermitted(permission, op);
    }

    @Override
    public StandinPlayerInventory getInventory() {
        return inventory;
    }

    /** Fires InventoryOpenEvent first; a cancelled one leaves the view as it was. */
    @Override
    public InventoryView openInventory(Inventory top) {
        StandinView opened = new StandinView((StandinInventory) top, this);
        InventoryOpenEvent event = new InventoryOpenEvent(opened);
        server.callEvent(event);
        if (event.isCancelled()) return null;
        view = opened;
        server.printView(this);
        return opened;
    }

    /** Nothing to resend: there is no client. */
    @Override
    public void updateInventory() {
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Only movement speed exists here; Paper also gives instances for the player's other
        // attributes, such as max health.
        if (attribute != Attribute.MOVEMENT_SPEED) return null;
        return new AttributeInstance() {
            @Override
            public double getBaseValue() {
                return speed;
            }

            @Override
            public void setBaseValue(double value) {
                speed = value;
            }
        };
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Overwrites any effect of that type; on Paper a weaker or shorter effect of the same type
        // does not replace a stronger one.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void heal(double amount) {
        health = Math.min(20, health + amount);
    }

    @Override
    public Player getKiller() {
        return killer;
    }
}
