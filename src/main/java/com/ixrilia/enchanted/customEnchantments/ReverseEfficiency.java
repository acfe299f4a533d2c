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
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ReverseEfficiency implements Listener {

    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    public ReverseEfficiency(Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }


    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        Player player = event.getPlayer();

        // If juggernaut, do not apply curse
        if (juggernautManager.isJuggernaut(player.getUniqueId())) return;

        ItemStack item = event.getItemInHand();
        // A null stack ends the handler before the curse lookup, so no map entry is created for
        // that player.
        if (item == null) {
            return;
        }

        // Check if player has the Stagnation curse
        List<CustomEnchant> playerCurses = customEnchants.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());
        // The lookup above inserts an empty list for players not yet in the map; the registry
        // entry is matched with the list's contains, so only that entry counts.
        if (!playerCurses.contains(CustomEnchantsRegistry.getByName("Curse of Stagnation"))) {
            return;
        }

        // Apply Mining Fatigue I effect for 30 seconds (600 ticks)
        player.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 600, 0));

    }
}
