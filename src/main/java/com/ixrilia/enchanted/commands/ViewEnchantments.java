/*
 * Lists a player's owned enchantments and levels in chat, reading the per-player map it is given.
 * Console senders are refused; a player with no entries gets an empty list stored and sees a
 * notice instead.
 */
package com.ixrilia.enchanted.commands;

import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.EnchantmentLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ViewEnchantments implements CommandExecutor {
    private final Map<UUID, List<EnchantmentLevel>> playerEnchantments;
    private final Map<UUID, List<CustomEnchant>> customEnchants;

    public ViewEnchantments(Map<UUID, List<EnchantmentLevel>> playerEnchantments, Map<UUID, List<CustomEnchant>> customEnchants) {
        this.playerEnchantments = playerEnchantments;
        this.customEnchants = customEnchants;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can run this command!");
            return true;
        }

        // computeIfAbsent stores an empty list for a new player, so the map gains an entry even on
        // a read.
        List<EnchantmentLevel> enchants = playerEnchantments.computeIfAbsent(((Player) sender).getUniqueId(), k -> new ArrayList<>());
        if (enchants.isEmpty()) {
            sender.sendMessage(ChatColor.AQUA + "You don't have any enchantments yet!");
            return true;
        }

        sender.sendMessage(ChatColor.AQUA + "Enchantments:");
        for (EnchantmentLevel el : enchants) {
            String prettyName = getPrettyEnchantmentName(el.enchantmentKey);
            // Each line shows the prettified key and its stored level, e.g. "- Fire Aspect 2".
            sender.sendMessage(ChatColor.AQUA + "- " + prettyName + " " + el.level);
        }
        return true;
    }

    /**
     * Splits on underscores and capitalises each part, e.g. "fire_aspect" becomes "Fire Aspect";
     * each part must be non-empty for substring(0, 1).
     */
    public String getPrettyEnchantmentName(String enchantment) {
        String[] parts = enchantment.split("_");
        return Arrays.stream(parts)
        .map(part -> part.substring(0, 1).toUpperCase() + part.substring(1).toLowerCase())
        .collect(Collectors.joining(" "));
    }
}
