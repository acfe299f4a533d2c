package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** Stand-in for the Paper API: what a player has open, a top inventory over their own. */
public interface InventoryView {
    Inventory getTopInventory();

    Inventory getBottomInventory();

    HumanEntity getPlayer();

    String getTitle();

    /** The inventory that a raw slot of this view lies in, or null outside both. */
    Inventory getInventory(int rawSlot);

    /** The slot index inside getInventory(rawSlot). */
    int convertSlot(int rawSlot);
}
