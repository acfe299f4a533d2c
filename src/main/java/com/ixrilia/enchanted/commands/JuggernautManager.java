/*
 * Keeps an in-memory set of juggernaut player UUIDs, which EnchantmentEditor checks to refuse its
 * menu. Admins change the set with the addjuggernaut and removejuggernaut commands, which only
 * edit memory. save writes the set to juggernauts.json in the plugin data folder, and load
 * replaces the set from that file, so changes survive restarts only if save runs after them.
 */
package com.ixrilia.enchanted.commands;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class JuggernautManager implements CommandExecutor {
    private final JavaPlugin plugin;
    /**
     * Membership is by UUID, so it holds across name changes.
     */
    private final Set<UUID> juggernauts = new HashSet<>();
    private final File file;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public JuggernautManager(JavaPlugin plugin) {
        this.plugin = plugin;
        // The file is only referenced here; nothing is read or created until load or save runs.
        this.file = new File(plugin.getDataFolder(), "juggernauts.json");
    }

    public boolean isJuggernaut(UUID uuid) {
        return juggernauts.contains(uuid);
    }

    public void addJuggernaut(UUID uuid) {
        juggernauts.add(uuid);
    }

    public void removeJuggernaut(UUID uuid) {
        juggernauts.remove(uuid);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both commands require the enchanted.admin permission.
        if (!sender.hasPermission("enchanted.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        // The usage message uses the label typed, so aliases are shown as entered.
        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /" + label + " <player>");
            return true;
        }

        // Only online players can be targeted.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }

        // The command name picks the action; any other name routed here replies with nothing and
        // still returns true.
        if (command.getName().equalsIgnoreCase("addjuggernaut")) {
            if (isJuggernaut(target.getUniqueId())) {
                sender.sendMessage(ChatColor.RED + target.getName() + " is already a Juggernaut.");
            } else {
                addJuggernaut(target.getUniqueId());
                sender.sendMessage(ChatColor.GREEN + target.getName() + " added to Juggernauts.");
            }
        }
        else if (command.getName().equalsIgnoreCase("removejuggernaut")) {
            if (!isJuggernaut(target.getUniqueId())) {
                sender.sendMessage(ChatColor.RED + target.getName() + " is not a Juggernaut.");
            } else {
                removeJuggernaut(target.getUniqueId());
                sender.sendMessage(ChatColor.GREEN + target.getName() + " removed from Juggernauts.");
            }
        }

        return true;
    }

    /**
     * Overwrites the file with the whole set as pretty-printed JSON. If the data folder does not
     * exist the writer throws, and the error is only logged.
     */
    public void save() {
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(juggernauts, writer);
            plugin.getLogger().info("Saved " + juggernauts.size() + " juggernauts.");
        } catch (IOException e) {
            plugin.getLogger().severe("Error saving juggernauts.json: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A missing file leaves the set as it is.
     */
    public void load() {
        if (!file.exists()) return;
        try (Reader reader = new FileReader(file)) {
            // A TypeToken captures the generic HashSet<UUID> type so Gson builds UUIDs rather than
            // plain strings.
            Type setType = new TypeToken<HashSet<UUID>>(){}.getType();
            Set<UUID> loaded = gson.fromJson(reader, setType);
            // An empty file parses to null, which keeps the current set instead of clearing it.
            if (loaded != null) {
                juggernauts.clear();
                juggernauts.addAll(loaded);
            }
            plugin.getLogger().info("Loaded " + juggernauts.size() + " juggernauts.");
        } catch (IOException e) {
            plugin.getLogger().severe("Error loading juggernauts.json: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
