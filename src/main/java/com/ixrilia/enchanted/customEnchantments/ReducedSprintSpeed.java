/*
 * Lowers the movement speed of players who hold the Curse of Leisure while they sprint, and puts
 * it back when they stop, reacting to each sprint toggle. The handler skips juggernauts, reads the
 * player's curse list from the per-player map passed to the constructor, then writes the base
 * value of the movement speed attribute directly.
 */
package com.ixrilia.enchanted.customEnchantments;

import com.ixrilia.enchanted.commands.JuggernautManager;
import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.CustomEnchantsRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSprintEvent;

public class ReducedSprintSpeed implements Listener {
    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    public ReducedSprintSpeed(Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @EventHandler
    public void onPlayerSprint(PlayerToggleSprintEvent event) {
        Player player = event.getPlayer();

        // If juggernaut, do not apply curse
        if (juggernautManager.isJuggernaut(player.getUniqueId())) return;

        boolean isSprinting = event.isSprinting();
        // computeIfAbsent stores an empty list for a player with no entry, so the map gains a key
        // on that player's first sprint toggle.
        List<CustomEnchant> playerCurses = customEnchants.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());
        boolean hasCurse = playerCurses.contains(CustomEnchantsRegistry.getByName("Curse of Leisure"));

        AttributeInstance speedAttr = player.getAttribute(Attribute.MOVEMENT_SPEED);
        if (speedAttr == null) {
            return;
        }
        // Both speeds are written as absolute base values rather than offsets, so any other change
        // to the base value is overwritten here.
        double baseSpeed = 0.1;
        double reducedSpeed = 0.08; // Below the base speed, used while sprinting with the curse

        // Starting to sprint with the curse sets 0.08; starting to sprint without it leaves the
        // value alone.
        if (isSprinting && hasCurse) {
            speedAttr.setBaseValue(reducedSpeed);
        } else if (!isSprinting) {
           speedAttr.setBaseValue(baseSpeed);
        }

    }
}
