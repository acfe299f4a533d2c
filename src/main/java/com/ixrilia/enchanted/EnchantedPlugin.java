/*
 * Keeps per-player enchantment state in shared in-memory maps, filled from two JSON files in the
 * plugin's data folder when the plugin is enabled and written back when it is disabled. The same
 * map instances are passed to every command executor and listener, so their changes land directly
 * in what gets saved. Loading clears and refills these maps in place and never replaces them. When
 * a file exists but cannot be fully read, a flag blocks the save for that file alone, and the
 * other file is still saved.
 */
package com.ixrilia.enchanted;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.ixrilia.enchanted.commands.EnchantmentEditor;
import com.ixrilia.enchanted.commands.GiveEnchantment;
import com.ixrilia.enchanted.commands.JuggernautManager;
import com.ixrilia.enchanted.commands.ViewEnchantments;
import com.ixrilia.enchanted.commands.WithdrawEnchantments;
import com.ixrilia.enchanted.customEnchantments.ReducedSprintSpeed;
import com.ixrilia.enchanted.customEnchantments.ReverseEfficiency;
import com.ixrilia.enchanted.customEnchantments.ReverseFeatherFalling;
import com.ixrilia.enchanted.customEnchantments.ReversePower;
import com.ixrilia.enchanted.customEnchantments.ReverseProtection;
import com.ixrilia.enchanted.customEnchantments.ReverseSharpness;
import com.ixrilia.enchanted.customEnchantments.ReverseThorns;
import com.ixrilia.enchanted.customEnchantments.ReverseUnbreaking;
import com.ixrilia.enchanted.listeners.CodexUseListener;
import com.ixrilia.enchanted.listeners.DisabledObjects;
import com.ixrilia.enchanted.listeners.OnEquipListener;
import com.ixrilia.enchanted.listeners.PlayerKillListener;
import com.ixrilia.enchanted.recipes.CodexOfUnbinding;
import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.CustomEnchantsRegistry;
import com.ixrilia.enchanted.wrappers.EnchantmentLevel;
import com.ixrilia.enchanted.wrappers.PlayerCustomEnchantData;
import com.ixrilia.enchanted.wrappers.PlayerEnchantmentData;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class EnchantedPlugin extends JavaPlugin {

    /**
     * Enchantment levels per player UUID, stored in enchantments.json. Other objects hold this
     * reference, so it must never be reassigned.
     */
    private final Map<UUID, List<EnchantmentLevel>> playerEnchantments = new HashMap<>();
    /**
     * An Integer per player that is shared with the editor, kill and equip listeners. It is never
     * written to disk, so it starts empty on each enable.
     */
    private final Map<UUID, Integer> selectedEquipment = new HashMap<>();
    /**
     * Custom enchant objects per player. On disk only their names are kept, and loading turns the
     * names back into objects through CustomEnchantsRegistry.
     */
    private final Map<UUID, List<CustomEnchant>> customEnchants = new HashMap<>();

    /**
     * Both file fields are assigned in onEnable, just before the first load.
     */
    private File dataFile;
    private File cursesFile;
    /**
     * Set while a file that exists has not been read in full, so disable does not write the maps
     * over data they lack.
     */
    private boolean dataUnreadable;
    private boolean cursesUnreadable;

    /**
     * One Gson instance serves both files. Pretty printing makes the saved JSON indented and
     * multi-line.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Built only after both maps are loaded. It handles two commands itself and is handed to most
     * listeners.
     */
    private JuggernautManager juggernautManager;

    /**
     * Saves run even if enabling stopped partway, but skip a file that was not read in full. The
     * null check covers a failure before the manager was built.
     */
    @Override
    public void onDisable() {
        super.onDisable();
        // Each save method returns early on its own when its file was left unread.
        saveData();
        saveCustomEnchants();
        if (juggernautManager != null)
            juggernautManager.save();
    }

    @Override
    public void onEnable() {
        super.onEnable();
        this.getLogger().log(Level.INFO, "Enchanted plugin successfully loaded");

        // FileWriter in the save methods cannot create a missing parent folder, so the folder is
        // made here.
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }
        dataFile = new File(getDataFolder(), "enchantments.json");
        cursesFile = new File(getDataFolder(), "curses.json");

        // Loading runs before any executor or listener is registered, so each one sees stored data
        // from its first call.
        loadData();
        loadCustomEnchants();

        juggernautManager = new JuggernautManager(this);
        juggernautManager.load();

        getCommand("addjuggernaut").setExecutor(juggernautManager);
        getCommand("removejuggernaut").setExecutor(juggernautManager);

        // Every executor gets the same map references, so an edit made by a command is seen by the
        // listeners and saved on disable.
        getCommand("ViewEnchantments").setExecutor(new ViewEnchantments(playerEnchantments, customEnchants));
        getCommand("EnchantmentEditor").setExecutor(new EnchantmentEditor(playerEnchantments, selectedEquipment, customEnchants, juggernautManager));
        getCommand("GiveEnchantment").setExecutor(new GiveEnchantment(playerEnchantments));
        getCommand("WithdrawEnchantments").setExecutor(new WithdrawEnchantments(playerEnchantments, customEnchants, juggernautManager));

        // Broadcast to all online players on every enable, whether or not the loads succeeded.
        Bukkit.broadcastMessage(ChatColor.AQUA + "A player has been enchanted!");

        getServer().getPluginManager().registerEvents(
                new PlayerKillListener(playerEnchantments, selectedEquipment, customEnchants, juggernautManager),
                this
        );
        getServer().getPluginManager().registerEvents(
                new OnEquipListener(playerEnchantments, selectedEquipment, juggernautManager),
                this
        );
        // A separate EnchantmentEditor instance from the command executor above. The two share
        // only the maps and the manager passed to them.
        getServer().getPluginManager().registerEvents(
                new EnchantmentEditor(playerEnchantments, selectedEquipment, customEnchants, juggernautManager),
                this
        );
        getServer().getPluginManager().registerEvents(
                new WithdrawEnchantments(playerEnchantments, customEnchants, juggernautManager),
                this
        );
        getServer().getPluginManager().registerEvents(
                new DisabledObjects(),
                this
        );
        getServer().getPluginManager().registerEvents(
                new CodexUseListener(customEnchants, playerEnchantments),
                this
        );

        // Each curse listener gets the custom enchant map and the manager, and nothing else.
        getServer().getPluginManager().registerEvents(new ReverseThorns(customEnchants, juggernautManager), this);
        getServer().getPluginManager().registerEvents(new ReducedSprintSpeed(customEnchants, juggernautManager), this);
        getServer().getPluginManager().registerEvents(new ReverseSharpness(customEnchants, juggernautManager), this);
        getServer().getPluginManager().registerEvents(new ReverseUnbreaking(customEnchants, juggernautManager), this);
        getServer().getPluginManager().registerEvents(new ReverseEfficiency(customEnchants, juggernautManager), this);
        getServer().getPluginManager().registerEvents(new ReverseProtection(customEnchants, juggernautManager), this);
        getServer().getPluginManager().registerEvents(new ReverseFeatherFalling(customEnchants, juggernautManager), this);
        getServer().getPluginManager().registerEvents(new ReversePower(customEnchants, juggernautManager), this);

        // Built only for what its constructor does with the plugin. The reference is not kept.
        new CodexOfUnbinding(this);
    }

    /**
     * Turns each player's CustomEnchant list into names through getName and writes them as a JSON
     * array of PlayerCustomEnchantData. A player with an empty list still gets an entry.
     * FileWriter truncates the file before the first write.
     */
    private void saveCustomEnchants() {
        if (cursesUnreadable) return;
        List<PlayerCustomEnchantData> dataList = new ArrayList<>();
        for (Map.Entry<UUID, List<CustomEnchant>> entry : customEnchants.entrySet()) {
            List<String> names = entry.getValue().stream().map(CustomEnchant::getName).toList();
            dataList.add(new PlayerCustomEnchantData(entry.getKey(), names));
        }
        try (Writer writer = new FileWriter(cursesFile)) {
            gson.toJson(dataList, writer);
            getLogger().info("Saved " + dataList.size() + " players' custom enchantments.");
        } catch (IOException e) {
            getLogger().severe("Error saving customEnchants.json: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void loadCustomEnchants() {
        if (!cursesFile.exists()) {
            getLogger().info("customEnchants.json does not exist, skipping load.");
            return;
        }
        // Set before reading, so any exception leaves it true and disable skips this file. It is
        // cleared only after the map has been fully rebuilt.
        cursesUnreadable = true;
        try (Reader reader = new FileReader(cursesFile)) {
            Type listType = new TypeToken<List<PlayerCustomEnchantData>>() {}.getType();
            List<PlayerCustomEnchantData> dataList = gson.fromJson(reader, listType);
            // An empty file holds no players.
            if (dataList == null) dataList = List.of();

            // Cleared only once parsing has succeeded, so a malformed file leaves the map as it
            // was.
            customEnchants.clear();

            for (PlayerCustomEnchantData data : dataList) {
                // An entry with no name list is skipped, so that player gets no map entry and is
                // left out of the next save.
                if (data.enchantNames == null) continue;
                // Names that getByName does not recognise come back as null and are filtered out.
                // For example, three names with one unknown yield a two-element list.
                List<CustomEnchant> enchants = data.enchantNames.stream()
                        .map(CustomEnchantsRegistry::getByName)
                        .filter(e -> e != null)
                        .toList();
                // toList gives an unmodifiable list, so it is copied into a modifiable ArrayList.
                // If a UUID appears twice in the file, the later entry replaces the earlier one.
                customEnchants.put(data.uuid, new ArrayList<>(enchants));
            }
            getLogger().info("Loaded " + customEnchants.size() + " players' custom enchantments.");
            cursesUnreadable = false;
        } catch (IOException | JsonParseException e) {
            getLogger().severe("Error loading customEnchants.json: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes each player's level list as it is held in the map, one PlayerEnchantmentData per map
     * entry.
     */
    private void saveData() {
        if (dataUnreadable) return;
        List<PlayerEnchantmentData> dataList = new ArrayList<>();
        for (Map.Entry<UUID, List<EnchantmentLevel>> entry : playerEnchantments.entrySet()) {
            dataList.add(new PlayerEnchantmentData(entry.getKey(), entry.getValue()));
        }
        try (Writer writer = new FileWriter(dataFile)) {
            gson.toJson(dataList, writer);
            getLogger().info("Saved " + dataList.size() + " players' enchantment data.");
        } catch (IOException e) {
            getLogger().severe("Error saving enchantments.json: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike the custom enchant load, the parsed lists are stored as they are, with no copy and no
     * filtering. If a UUID appears twice, the later entry wins.
     */
    private void loadData() {
        if (!dataFile.exists()) {
            getLogger().info("enchantments.json does not exist, skipping load.");
            return;
        }
        // Same rule as cursesUnreadable: this flag is set before reading and cleared only after
        // the map has been fully rebuilt.
        dataUnreadable = true;
        try (Reader reader = new FileReader(dataFile)) {
            Type listType = new TypeToken<List<PlayerEnchantmentData>>() {}.getType();
            List<PlayerEnchantmentData> dataList = gson.fromJson(reader, listType);
            if (dataList == null) dataList = List.of();

            playerEnchantments.clear();
            for (PlayerEnchantmentData data : dataList) {
                playerEnchantments.put(data.uuid, data.enchantments);
            }
            getLogger().info("Loaded " + playerEnchantments.size() + " players' enchantment data.");
            dataUnreadable = false;
        } catch (IOException | JsonParseException e) {
            getLogger().severe("Error loading enchantments.json: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
