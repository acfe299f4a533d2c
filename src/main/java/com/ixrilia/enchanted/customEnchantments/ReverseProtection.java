/*
 * Raises damage taken by players who hold the Curse of Vulnerability, scaled by how many armor
 * pieces they wear. Juggernauts are skipped, fall damage is left unchanged, and the extra damage
 * per piece comes from the value on the registry entry.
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
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class ReverseProtection implements Listener {

    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    public ReverseProtection(Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            // If the player is a juggernaut, ignore the curse
            if (juggernautManager.isJuggernaut(player.getUniqueId())) return;

            List<CustomEnchant> playerCurses = customEnchants.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());
            int armorCount = 0;

            // Each non-null armor slot adds one only when the curse is in the list, so the count
            // equals the worn piece count for cursed players and is zero for everyone else.
            for (ItemStack armor : player.getInventory().getArmorContents()) {
                if (armor == null) {
                    continue;
                }
                if (playerCurses.contains(CustomEnchantsRegistry.getByName("Curse of Vulnerability"))) {
                    armorCount++;
                }
            }

            // Zero pieces, or no curse, leaves the damage as it is.
            if (armorCount == 0) {
                return;
            }

            // Fall damage is excluded from the increase, even for a cursed player in full armor.
            if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                return;
            }

            double originalDamage = event.getDamage();
            // Each piece adds the value once; with a value of 0.1 and four pieces the multiplier
            // is 1.4, which turns 5 damage into 7.0.
            double multiplier = 1 + (CustomEnchantsRegistry.getByName("Curse of Vulnerability").getValue() * armorCount);
            event.setDamage(originalDamage * multiplier);
        }
    }
}
