package standin;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for the Paper server: a player's 41 slots in Paper's order; an empty hand or armour slot reads as air. */
public class StandinPlayerInventory extends StandinInventory implements PlayerInventory {
    private int heldSlot;

    StandinPlayerInventory() {
        super(InventoryType.PLAYER);
    }

    @Override
    int storageSize() {
        return 36;
    }

    @Override
    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(getContents(), 36, 40);
    }

    @Override
    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) setItem(36 + i, i < items.length ? items[i] : null);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        setItem(EquipmentSlot.OFF_HAND, item);
    }

    @Override
    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack item = getItem(index(slot));
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        setItem(index(slot), item);
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        // No range check here; Paper throws IllegalArgumentException for a slot outside 0 to 8.
        heldSlot = slot;
    }

    private int index(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> heldSlot;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case OFF_HAND -> 40;
        };
    }
}
