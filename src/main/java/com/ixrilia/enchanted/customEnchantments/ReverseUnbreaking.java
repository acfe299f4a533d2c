/*
 * Doubles durability loss on items used by players who hold the Curse of Fragility. Juggernauts
 * and null items are skipped, the curse is looked up in the per-player map passed to the
 * constructor, and the event's damage amount is rewritten before the server applies it.
 */
package com.ixrilia.enchanted.customEnchantments;

import com.ixrilia.enchanted.commands.JuggernautManager;
import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.CustomEnchantsRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;

public class ReverseUnbreaking implements Listener {
    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    public ReverseUnbreaking(Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // if juggernaut, bypass curse
        if (juggernautManager.isJuggernaut(player.getUniqueId())) return;

        if (item == null) {
            return;
        }

        // Get player curses
        List<CustomEnchant> playerCurses = customEnchants.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());
        // The lookup above adds an empty list for players with no entry; the curse matches only if
        // the list contains the registry's entry.
        boolean hasCurse = playerCurses.contains(CustomEnchantsRegistry.getByName("Curse of Fragility"));
        if (!hasCurse) {
            return;
        }
        // Double durability loss
        int originalDamage = event.getDamage();
        // One point of wear becomes 2, three become 6, and zero stays zero.
        int doubledDamage = originalDamage * 2;
        event.setDamage(doubledDamage);
    }
}
