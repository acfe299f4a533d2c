package standin;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Paper server: numbered slots holding live stacks; a stack of air or amount 0 leaves its slot. */
public class StandinInventory implements Inventory {
    private final InventoryType type;
    private final ItemStack[] slots;
    final String title;

    StandinInventory(InventoryType type, int size, String title) {
        this.type = type;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    StandinInventory(InventoryType type) {
        this(type, type.getDefaultSize(), type.getDefaultTitle());
    }

    /** The slots that firstEmpty and addItem fill. */
    int storageSize() {
        return slots.length;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack item = slots[index];
        if (item != null && (item.getAmount() <= 0 || item.getType().isAir())) slots[index] = item = null;
        return item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // Stores the caller's stack object, so later changes to the argument show in the slot;
        // Paper stores a copy.
        slots[index] = item;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = getItem(i);
        return contents;
    }

    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) throw new IllegalArgumentException("Invalid inventory size (" + items.length + ")");
        for (int i = 0; i < slots.length; i++) slots[i] = i < items.length ? items[i] : null;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) {
            if (getItem(i) == null) return i;
        }
        return -1;
    }

    /** Each stack goes into the first empty slot; what does not fit is returned by its argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        // Paper first tops up matching partial stacks and splits by max stack size; neither
        // happens here.
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int empty = firstEmpty();
            if (empty < 0) leftover.put(i, items[i]);
            else setItem(empty, items[i]);
        }
        return leftover;
    }
}
