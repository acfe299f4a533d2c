/*
 * Grants one vanilla enchantment at level 1 to an online player by adding an EnchantmentLevel to
 * the per-UUID map passed to the constructor. onCommand checks, in order, the permission, the
 * argument count, the target player and the enchantment name. Every refusal messages the sender
 * and returns true, so Bukkit never adds the plugin.yml usage text.
 */
package com.ixrilia.enchanted.commands;

import com.ixrilia.enchanted.wrappers.EnchantmentLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

/**
 * Handles /GiveEnchantment: an admin adds an enchantment to an online player's list.
 */
public class GiveEnchantment implements CommandExecutor {
    /**
     * Stored by reference, not copied, so each grant lands in the caller's map.
     */
    private final Map<UUID, List<EnchantmentLevel>> playerEnchantments;

    public GiveEnchantment(Map<UUID, List<EnchantmentLevel>> playerEnchantments) {
        this.playerEnchantments = playerEnchantments;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("enchanted.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        if (args.length != 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /" + label + " <player> <enchantment>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }

        Enchantment enchantment = Enchantment.getByName(args[1]);
        if (enchantment == null) {
            sender.sendMessage(ChatColor.RED + "Unknown enchantment: " + args[1]);
            return true;
        }

        // The key without its namespace, such as sharpness, which the replies and the stored list
        // both use.
        String key = enchantment.getKey().getKey();
        // Only the duplicate check can refuse after this step, and it needs a non-empty list, so
        // an empty list is never left behind for a player.
        List<EnchantmentLevel> enchants = playerEnchantments.computeIfAbsent(target.getUniqueId(), k -> new ArrayList<>());
        // EnchantmentLevel is equal by key alone, so this level-1 probe matches an owned entry of
        // any level.
        if (enchants.contains(new EnchantmentLevel(key, 1))) {
            sender.sendMessage(ChatColor.RED + target.getName() + " already owns " + key + ".");
            return true;
        }

        enchants.add(new EnchantmentLevel(key, 1));
        sender.sendMessage(ChatColor.GREEN + "Gave " + key + " to " + target.getName() + ".");
        return true;
    }
}
