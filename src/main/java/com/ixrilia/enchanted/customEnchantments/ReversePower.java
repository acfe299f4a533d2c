/*
 * Scales the damage of arrows shot by players who hold the Curse of Frayedness. The handler traces
 * each arrow hit back to its shooter, skips juggernaut shooters, and multiplies the event damage
 * by the value stored on the registry's curse entry.
 */
package com.ixrilia.enchanted.customEnchantments;

import com.ixrilia.enchanted.commands.JuggernautManager;
import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.CustomEnchantsRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ReversePower implements Listener {
    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    public ReversePower(Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @EventHandler
    public void onProjectileDamage(EntityDamageByEntityEvent event) {
        // Only Arrow damagers pass, so other projectiles and melee hits are left unchanged.
        if (event.getDamager() instanceof Arrow arrow) {
            if (arrow.getShooter() instanceof Player player) {

                // If juggernaut, do not apply curse
                if (juggernautManager.isJuggernaut(player.getUniqueId())) return;

                // Inserts an empty list for a shooter with no entry yet, even if a later check
                // returns.
                List<CustomEnchant> playerCurses = customEnchants.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());
                // The item is read from the shooter's main hand when the arrow lands, not when it
                // was fired; a null stack ends the handler.
                ItemStack bow = player.getInventory().getItemInMainHand();
                if (bow == null) {
                    return;
                }

                if (!playerCurses.contains(CustomEnchantsRegistry.getByName("Curse of Frayedness"))) {
                    return;
                }

                double originalDamage = event.getDamage();
                double multiplier = CustomEnchantsRegistry.getByName("Curse of Frayedness").getValue();
                // For example, an arrow dealing 6 with a value of 0.5 deals 3.0.
                event.setDamage(originalDamage * multiplier);
            }
        }
    }
}
