/*
 * Reapplies a player's stored enchantments to an item whenever it is crafted, equipped as armor,
 * picked up or selected in the hotbar. Each handler skips null or air stacks and passes the stack
 * to Enchant. Enchant strips every enchantment and adds back those from the player's list that fit
 * the item. The crafting, armor and hotbar handlers then write the stack back to where it came
 * from. Players that JuggernautManager reports as juggernauts are skipped, so their items keep
 * whatever they had.
 */
package com.ixrilia.enchanted.listeners;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;
import com.ixrilia.enchanted.StaticFunctions;
import com.ixrilia.enchanted.commands.JuggernautManager;
import com.ixrilia.enchanted.wrappers.EnchantmentLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;

public class OnEquipListener implements Listener {
    private final Map<UUID, List<EnchantmentLevel>> playerEnchantments;
    private final Map<UUID, Integer> selectedEquipment;
    private final JuggernautManager juggernautManager;

    public OnEquipListener(final Map<UUID, List<EnchantmentLevel>> playerEnchantments, final Map<UUID, Integer> selectedEquipment, final JuggernautManager juggernautManager) {
        this.playerEnchantments = playerEnchantments;
        this.selectedEquipment = selectedEquipment;
        this.juggernautManager = juggernautManager;
    }

    /**
     * The stack is changed in place. All enchantments are removed first, so the result holds only
     * the player's listed enchantments and nothing the item carried before. An entry is skipped
     * when its name resolves to no enchantment, when it cannot go on this item type, or when it is
     * disabled for the slot index that getBestEquipmentSlot picks for the item.
     */
    private void Enchant(final UUID uuid, ItemStack itemStack) {
        if (juggernautManager.isJuggernaut(uuid)) {
            return;
        }

        if (itemStack == null) {
            return;
        }
        List<EnchantmentLevel> enchants = playerEnchantments.computeIfAbsent(uuid, k -> new ArrayList<>());
        int index = StaticFunctions.getBestEquipmentSlot(itemStack);

        itemStack.removeEnchantments();

        for (EnchantmentLevel el : enchants) {
            Enchantment enchant = Enchantment.getByName(el.enchantmentKey);
            if (enchant == null) {
                continue;
            }

            if (!enchant.canEnchantItem(itemStack)) {
                continue;
            }

            if (el.disabled.get(index)) {
                continue;
            }

            // Levels are fixed rather than earned: Protection gets 2, Power 3, Punch 1, Sharpness
            // 4, and every other enchantment its maximum, e.g. Efficiency 5.
            int level = enchant.getMaxLevel();
            if (enchant == Enchantment.PROTECTION) level = 2;
            if (enchant == Enchantment.POWER) level = 3;
            if (enchant == Enchantment.PUNCH) level = 1;
            else if (enchant == Enchantment.SHARPNESS) level = 4;

            itemStack.addEnchantment(enchant, level);
        }
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        ItemStack result = event.getCurrentItem();

        if (result == null || result.getType().isAir()) {
            return;
        }

        Enchant(event.getWhoClicked().getUniqueId(), result);

        // Writes the enchanted stack back as the crafting result, so the player takes the modified
        // item.
        event.setCurrentItem(result);
    }

    @EventHandler
    public void onArmor(PlayerArmorChangeEvent event) {
        ItemStack newItem = event.getNewItem();
        if (newItem == null || newItem.getType().isAir()) {
            return;
        }

        Enchant(event.getPlayer().getUniqueId(), newItem);

        // Puts the enchanted stack into the armor slot the event reports as changed.
        event.getPlayer().getInventory().setItem(event.getSlot(), newItem);
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();
        ItemStack stack = event.getItem().getItemStack();

        Enchant(player.getUniqueId(), stack);
    }

    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        final UUID uuid = event.getPlayer().getUniqueId();
        ItemStack item = event.getPlayer().getInventory().getItem(event.getNewSlot());

        if (item == null || item.getType().isAir()) {
            return;
        }

        Enchant(uuid, item);

        event.getPlayer().getInventory().setItem(event.getNewSlot(), item);
    }
}
