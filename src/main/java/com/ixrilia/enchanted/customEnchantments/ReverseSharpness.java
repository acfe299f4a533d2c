/*
 * Cuts the melee damage dealt by players who hold the Curse of Bluntness by 30%. Only hits whose
 * damager is a Player and whose target is a LivingEntity pass, juggernaut attackers are skipped,
 * and the reduction is a fixed factor rather than the value on the registry entry.
 */
package com.ixrilia.enchanted.customEnchantments;

import com.ixrilia.enchanted.commands.JuggernautManager;
import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.CustomEnchantsRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ReverseSharpness implements Listener {
    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    public ReverseSharpness(Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player) {
            Player attacker = (Player) event.getDamager();
            // Every Player is also a LivingEntity, so this returns only when the target is not a
            // LivingEntity.
            if (!(event.getEntity() instanceof Player) && !(event.getEntity() instanceof LivingEntity)) {
                return;
            }

            // If juggernaut, bypass curse
            if (juggernautManager.isJuggernaut(attacker.getUniqueId())) return;

            // Check if attacker has the "Bluntness" curse
            List<CustomEnchant> attackerCurses = customEnchants.computeIfAbsent(attacker.getUniqueId(), k -> new ArrayList<>());
            boolean hasCurse = false;
            // The curse test inside does not depend on the item, so hasCurse becomes true exactly
            // when the list holds the curse and the inventory has at least one non-null slot.
            for (ItemStack item : attacker.getInventory().getContents()) {
                if (item == null) {
                    continue;
                }
                if (attackerCurses.contains(CustomEnchantsRegistry.getByName("Curse of Bluntness"))) {
                    hasCurse = true;
                    break;
                }

            }
            if (!hasCurse) {
                return;
            }

            // Reduce damage by 30%
            double originalDamage = event.getDamage();
            // For example, 10 damage becomes 7.0.
            double reducedDamage = originalDamage * 0.7;
            event.setDamage(reducedDamage);
        }
    }
}
