/*
 * Covers plugin start-up and persistence. It checks command registration against plugin.yml, state
 * surviving a restart in the same folder, the handling of empty and malformed data files, the
 * GiveEnchantment refusals, and the disabled inventories. Each run call starts and stops a full
 * server, so two calls on one folder act as a restart that must reload what the first run saved.
 */
package com.ixrilia.enchanted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class EnchantedPluginTest {
    @TempDir
    Path folder;

    @Test
    void enablesEveryCommandAndKeepsItsStateOverARestart() throws Exception {
        // Written before either run, so the curse is present in both.
        StandinConsole.curses(folder, "Alex=Curse of Leisure");

        String first = StandinConsole.run(folder, "join Alex op", "join Bob",
                "Alex: /GiveEnchantment Alex sharpness", "Alex: /addjuggernaut Bob");
        // A grant is announced to the whole server without naming the player.
        assertTrue(first.contains("[broadcast] A player has been enchanted!"));
        // plugin.yml on the test classpath lists the declared commands. Each one must have an
        // executor after start-up, so a command that is declared but never wired fails here by
        // name.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) new Yaml().<Map<String, Object>>load(in).get("commands");
            for (String name : commands.keySet()) {
                assertNotNull(Bukkit.getServer().getPluginCommand(name).getExecutor(), name);
            }
        }

        // This second run uses the same folder, so Sharpness, the curse from the file and the
        // juggernaut flag must all have been saved and reloaded.
        String second = StandinConsole.run(folder, "join Alex op", "join Bob", "Alex: /ViewEnchantments",
                "Alex: /EnchantmentEditor", "Alex: click 32", "Alex: /addjuggernaut Bob");
        assertTrue(second.contains("[to Alex] - Sharpness 1"));
        assertTrue(StandinConsole.after(second, "[view Alex] View curses").contains("\"Curse of Leisure\" lore Enabled"));
        assertTrue(second.contains("[to Alex] Bob is already a Juggernaut."));
    }

    @Test
    void anEmptyDataFileLoadsAsEmptyAndAMalformedOneIsLeftAsItWas() throws Exception {
        Path data = Files.createDirectories(folder.resolve("plugins/Enchanted"));
        // Runs twice with the roles swapped, so each file is malformed ("[{") once and empty once.
        for (String[] files : new String[][] {{"enchantments.json", "curses.json"}, {"curses.json", "enchantments.json"}}) {
            Files.writeString(data.resolve(files[0]), "[{");
            Files.writeString(data.resolve(files[1]), "");
            String printed = StandinConsole.run(folder, "join Alex op", "Alex: /GiveEnchantment Alex sharpness", "Alex: /ViewEnchantments");
            assertTrue(printed.contains("[to Alex] - Sharpness 1"));
            // The malformed file is left byte for byte, while the empty one is rewritten as a JSON
            // array.
            assertEquals("[{", Files.readString(data.resolve(files[0])));
            assertTrue(Files.readString(data.resolve(files[1])).startsWith("["), files[1]);
        }
    }

    @Test
    void giveEnchantmentGrantsOnlyForAdminsAndKnownEnchantments() throws Exception {
        // The refusals come first: no permission, an unknown name and a missing argument. Then the
        // console grants, and the op's repeat is the duplicate.
        String printed = StandinConsole.run(folder, "join Alex op", "join Bob",
                "Bob: /GiveEnchantment Bob sharpness", "Alex: /GiveEnchantment Bob nothing",
                "Alex: /GiveEnchantment Bob", "console: /GiveEnchantment Bob sharpness",
                "Alex: /GiveEnchantment Bob sharpness", "Bob: /ViewEnchantments");
        assertTrue(printed.contains("[to Bob] You do not have permission to use this command."));
        assertTrue(printed.contains("[to Alex] Unknown enchantment: nothing"));
        assertTrue(printed.contains("[to Alex] Usage: /GiveEnchantment <player> <enchantment>"));
        assertTrue(printed.contains("[to console] Gave sharpness to Bob."));
        assertTrue(printed.contains("[to Alex] Bob already owns sharpness."));
        assertTrue(printed.contains("[to Bob] - Sharpness 1"));
    }

    @Test
    void enchantingTablesAndAnvilsDoNotOpenButChestsDo() throws Exception {
        // The player is not an op, so the anvil and enchanting-table refusals do not depend on
        // permissions, and the chest view still opens.
        String printed = StandinConsole.run(folder, "join Alex", "Alex: open anvil", "Alex: open enchanting", "Alex: open chest");
        assertTrue(printed.contains("[to Alex] Anvils are disabled."));
        assertTrue(printed.contains("[to Alex] Enchanting tables are disabled."));
        assertFalse(printed.contains("[view Alex] Repairing"));
        assertTrue(printed.contains("[view Alex] Chest"));
    }
}
