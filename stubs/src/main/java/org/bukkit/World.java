package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Paper API: a world, implemented by standin.StandinWorld. */
public interface World {
    String getName();

    Item dropItem(Location location, ItemStack item);
}
