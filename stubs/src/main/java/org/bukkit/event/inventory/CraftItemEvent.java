package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

/** Stand-in for the Paper API: a player takes the result (raw slot 0) of a crafting view. */
public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(InventoryView view) {
        super(view, 0);
    }
}
