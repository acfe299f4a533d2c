/*
 * Scales fall damage taken by players who hold the Curse of Crumbling. Only FALL-cause damage to a
 * Player reaches the curse check, juggernauts are skipped, and the multiplier is the value stored
 * on the registry's curse entry.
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

public class ReverseFeatherFalling implements Listener {
    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    public ReverseFeatherFalling(Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @EventHandler
    public void onPlayerFall(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            // The cause filter comes first, so other damage to players never touches the curse
            // map.
            if (event.getCause() != EntityDamageEvent.DamageCause.FALL) {
                return;
            }
            // If juggernaut, bypass curse
            if (juggernautManager.isJuggernaut(player.getUniqueId())) return;

            // Creates an empty list entry for a player the first time they take fall damage.
            List<CustomEnchant> playerCurses = customEnchants.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());

            if (!playerCurses.contains(CustomEnchantsRegistry.getByName("Curse of Crumbling"))) {
                return;
            }
            double originalDamage = event.getDamage();
            double multiplier = CustomEnchantsRegistry.getByName("Curse of Crumbling").getValue();
            // The multiplier applies to the incoming damage; for example, 4 damage with a value of
            // 1.5 becomes 6.0, and a value below 1 lowers it instead.
            event.setDamage(originalDamage * multiplier);
        }
    }
}
