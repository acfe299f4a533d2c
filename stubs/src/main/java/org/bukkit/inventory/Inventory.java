package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

/** Stand-in for the Paper API: numbered slots of item stacks, implemented by standin.StandinInventory. */
public interface Inventory {
    int getSize();

    InventoryType getType();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    int firstEmpty();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
