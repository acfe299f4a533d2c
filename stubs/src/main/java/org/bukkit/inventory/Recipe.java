package org.bukkit.inventory;

/** Stand-in for the Paper API: a crafting recipe. */
public interface Recipe {
    ItemStack getResult();
}
