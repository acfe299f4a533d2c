package org.bukkit.inventory.meta;

import java.util.List;

/** Stand-in for the Paper API: an item's name and lore; ItemStack.getItemMeta gives a copy. */
public interface ItemMeta {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    List<String> getLore();

    void setLore(List<String> lore);
}
