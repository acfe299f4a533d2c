/*
 * Heals a player who hits a player holding the Curse of Remedy, so the victim's curse benefits the
 * attacker. Both damager and target must be Players, only the victim's juggernaut status is
 * checked, and the victim's curse list comes from the per-player map passed to the constructor.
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ReverseThorns implements Listener {

    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    public ReverseThorns(Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @EventHandler
    protected void onEntityDamagedByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) {
            return;
        }
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player attacker = (Player) event.getDamager();
        Player victim = (Player) event.getEntity();

        // If victim is juggernaut, bypass curse
        if (juggernautManager.isJuggernaut(victim.getUniqueId())) return;

        // Inserts an empty list for a victim with no entry yet.
        List<CustomEnchant> victimCurses = customEnchants.computeIfAbsent(victim.getUniqueId(), k -> new ArrayList<>());

        // The heal happens at most once per hit because of the break, and only when the victim
        // wears at least one armor piece and holds the curse; the damage to the victim is not
        // changed.
        for (ItemStack armor : victim.getInventory().getArmorContents()) {
            if (armor == null) {
                continue;
            }
            if (victimCurses.contains(CustomEnchantsRegistry.getByName("Curse of Remedy"))) {
                // A value of 0.25 health is one eighth of a heart.
                double heal = 0.25;
                attacker.heal(heal);
                break;
            }
        }
    }
}
