package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** Stand-in for the Paper API: an item stack lying in the world. */
public interface Item extends Entity {
    ItemStack getItemStack();
}
