/*
 * Drives the plugin through scripted console lines and checks the printed transcript, where each
 * reply appears as "[to name] text". The juggernaut test walks the permission, usage, lookup,
 * duplicate and menu-refusal replies in one run. The other test checks ViewEnchantments for an
 * empty list, a filled list and the console.
 */
package com.ixrilia.enchanted;

import static com.ixrilia.enchanted.StandinConsole.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /addjuggernaut, /removejuggernaut and /ViewEnchantments, typed as players and the console type them. */
class CommandsTest {
    /**
     * A fresh folder for each test, so saved plugin data never carries over between tests.
     */
    @TempDir
    Path folder;

    @Test
    void juggernautsAreAddedAndRemovedByAdminsAndRefusedTheMenus() throws Exception {
        // Each juggernaut command is sent twice in a row so that the second reply is the duplicate
        // case; Zed never joins, so the lookup fails.
        String printed = run(folder, "join Alex op", "join Bob", "Bob: /addjuggernaut Alex", "Alex: /addjuggernaut",
                "Alex: /addjuggernaut Zed", "Alex: /addjuggernaut Bob", "Alex: /addjuggernaut Bob",
                "Bob: /EnchantmentEditor", "Bob: /WithdrawEnchantments", "Alex: /removejuggernaut Bob",
                "Alex: /removejuggernaut Bob");
        assertTrue(printed.contains("[to Bob] You do not have permission to use this command."));
        assertTrue(printed.contains("[to Alex] Usage: /addjuggernaut <player>"));
        assertTrue(printed.contains("[to Alex] Player not found or not online."));
        assertTrue(printed.contains("[to Alex] Bob added to Juggernauts.\n[to Alex] Bob is already a Juggernaut."));
        assertTrue(printed.contains("[to Bob] Juggernauts cannot use the Enchantment Editor.\n"
                + "[to Bob] Juggernauts cannot use the Enchantment Editor."));
        // No menu view is printed for the juggernaut, so both commands refuse before opening
        // anything.
        assertFalse(printed.contains("[view Bob]"));
        assertTrue(printed.contains("[to Alex] Bob removed from Juggernauts.\n[to Alex] Bob is not a Juggernaut."));
    }

    @Test
    void viewEnchantmentsListsTheSendersEnchantmentsWithTheirLevels() throws Exception {
        // The list follows grant order and shows display names with their level, so Sharpness
        // comes before Power.
        String printed = run(folder, "join Alex op", "Alex: /ViewEnchantments", "Alex: /GiveEnchantment Alex sharpness",
                "Alex: /GiveEnchantment Alex power", "Alex: /ViewEnchantments", "console: /ViewEnchantments");
        assertTrue(printed.contains("[to Alex] You don't have any enchantments yet!"));
        assertTrue(printed.contains("[to Alex] Enchantments:\n[to Alex] - Sharpness 1\n[to Alex] - Power 1"));
        assertTrue(printed.contains("[to console] Only players can run this command!"));
    }
}
