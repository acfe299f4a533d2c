/*
 * Holds only the new item; Paper's event also gives getOldItem.
 */
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Paper API: a player's armour slot now holds another item. */
public class PlayerArmorChangeEvent extends PlayerEvent {
    private final EquipmentSlot slot;
    private final ItemStack newItem;

    public PlayerArmorChangeEvent(Player player, EquipmentSlot slot, ItemStack newItem) {
        super(player);
        this.slot = slot;
        this.newItem = newItem;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }

    public ItemStack getNewItem() {
        return newItem;
    }
}
