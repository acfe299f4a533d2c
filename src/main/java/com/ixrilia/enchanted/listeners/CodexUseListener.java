/*
 * Lets a player spend a book named "Codex of unbinding" that also carries CodexOfUnbinding.LORE to
 * strip one random curse from the per-player lists kept in the two maps given to the constructor.
 * onUse narrows the interaction down to a main-hand enchanted book with matching meta. It then
 * hands the curse check and the removal to PlayerKillListener's static hasCurses and
 * removeRandomCurse. A book is consumed only when there was a curse to remove.
 */
package com.ixrilia.enchanted.listeners;

import com.ixrilia.enchanted.recipes.CodexOfUnbinding;
import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.EnchantmentLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class CodexUseListener implements Listener {
    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final Map<UUID, List<EnchantmentLevel>> enchants;
    private final Random random = new Random();

    public CodexUseListener(Map<UUID, List<CustomEnchant>> customEnchants, Map<UUID, List<EnchantmentLevel>> enchants) {
        this.customEnchants = customEnchants;
        this.enchants = enchants;
    }

    @EventHandler
    public void onUse(PlayerInteractEvent event) {
        // The interaction event can fire once for each hand, so accepting only the main hand means
        // one click spends at most one book.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        if (!event.hasItem()) {
            return;
        }
        ItemStack item = event.getItem();
        if (item.getType() != Material.ENCHANTED_BOOK) {
            return;
        }
        if (!item.hasItemMeta()) {
            return;
        }

        // An enchanted book counts when its display name is exactly this text and it carries the
        // codex's lore, which a renamed book lacks.
        if (!"Codex of unbinding".equals(item.getItemMeta().getDisplayName()) || !CodexOfUnbinding.LORE.equals(item.getItemMeta().getLore())) {
            return;
        }

        UUID player = event.getPlayer().getUniqueId();
        // A player with no record gets empty lists stored in the maps, so they count as having no
        // curses.
        List<EnchantmentLevel> enchants = this.enchants.computeIfAbsent(player, k -> new ArrayList<>());
        List<CustomEnchant> customEnchants = this.customEnchants.computeIfAbsent(player, k -> new ArrayList<>());

        if (!PlayerKillListener.hasCurses(enchants, customEnchants)) {
            event.getPlayer().sendMessage(ChatColor.GREEN + "You do not sense the need to use this!");
            return;
        }

        PlayerKillListener.removeRandomCurse(event.getPlayer(), enchants, customEnchants);

        // One book is used per cleanse, e.g. a stack of 2 becomes 1; a player without curses keeps
        // the book because of the early return above.
        item.setAmount(item.getAmount() - 1);
    }
}
