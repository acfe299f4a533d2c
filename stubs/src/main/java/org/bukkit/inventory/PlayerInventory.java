package org.bukkit.inventory;

/**
 * Stand-in for the Paper API: 41 slots, 0-8 the hotbar, 9-35 the rest of the storage, 36-39 boots,
 * leggings, chestplate and helmet, 40 the off hand.
 */
public interface PlayerInventory extends Inventory {
    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();

    void setItemInOffHand(ItemStack item);

    ItemStack getItem(EquipmentSlot slot);

    void setItem(EquipmentSlot slot, ItemStack item);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
