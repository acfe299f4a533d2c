/*
 * Cancels the opening of any enchanting-table or anvil inventory and, when the opener is a player,
 * says which of the two is disabled; every other inventory type returns untouched.
 */
package com.ixrilia.enchanted.listeners;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;

/**
 * The plug-in owns how enchantments are had, so enchanting tables and anvils do not open.
 */
public class DisabledObjects implements Listener {

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        InventoryType type = event.getInventory().getType();
        if (type != InventoryType.ENCHANTING && type != InventoryType.ANVIL) {
            return;
        }

        event.setCancelled(true);
        // The cancel above applies to any opener; only a Player is sent the message.
        if (event.getPlayer() instanceof Player player) {
            player.sendMessage(ChatColor.RED + (type == InventoryType.ANVIL ? "Anvils" : "Enchanting tables") + " are disabled.");
        }
    }
}
