/*
 * Exercises /EnchantmentEditor as clicks on inventory slots. It covers the main page for the
 * default equipment, the equipment selector at slot 30, toggling owned entries, conflict refusals
 * and the curses view at slot 32. Menus are read from the last printed view with
 * StandinConsole.after, so each assertion sees the latest state of that menu.
 */
package com.ixrilia.enchanted;

import static com.ixrilia.enchanted.StandinConsole.after;
import static com.ixrilia.enchanted.StandinConsole.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /EnchantmentEditor and clicks in its menus. */
class EnchantmentEditorTest {
    @TempDir
    Path folder;

    @Test
    void showsOwnedEnchantmentsForTheSelectedEquipmentAndTheRestLocked() throws Exception {
        // With no selection the page is for the mace, so the owned Smite shows as enabled, Wind
        // Burst shows as locked, and Density, Breach and Sharpness do not appear on the page.
        String printed = run(folder, "join Alex op", "Alex: /GiveEnchantment Alex smite", "Alex: /EnchantmentEditor");
        String menu = after(printed, "[view Alex] Your Enchantments (Page 1)");
        assertTrue(menu.contains("slot 3: ENCHANTED_BOOK x1 \"Smite\" lore Enabled - Click to Disable"));
        assertTrue(menu.contains("slot 5: BARRIER x1 \"Wind Burst\" lore Locked"));
        assertFalse(menu.contains("Density") || menu.contains("Breach") || menu.contains("Sharpness"));
        assertTrue(menu.contains("slot 30: MACE x1 \"Select equipment to edit\""));
        assertTrue(menu.contains("slot 32: ENCHANTED_BOOK x1 \"View curses\""));
    }

    @Test
    void selectingTheBowAndClickingAnOwnedEnchantmentFlipsItOnTheBow() throws Exception {
        // Click 30 opens the selector, click 4 picks the bow and click 3 disables Power. The
        // second click 3 enables it again, and click 0 lands on an entry that is not owned.
        String printed = run(folder, "join Alex op", "Alex: /GiveEnchantment Alex power", "Alex: give bow",
                "Alex: /EnchantmentEditor", "Alex: click 30", "Alex: click 4", "Alex: click 3", "Alex: show",
                "Alex: click 3", "Alex: click 0", "Alex: show");
        String bow = after(printed, "[view Alex] Select equipment");
        assertTrue(bow.contains("\"Flame\"") && bow.contains("\"Infinity\"") && bow.contains("\"Mending\"")
                && bow.contains("\"Punch\"") && bow.contains("\"Unbreaking\"") && bow.contains("slot 30: BOW"));
        // A disabled entry is shown as a plain BOOK and an enabled one as an ENCHANTED_BOOK.
        assertTrue(bow.contains("slot 3: BOOK x1 \"Power\" lore Disabled - Click to Enable\n"));
        // While Power is disabled for bows, the held bow carries no enchantment.
        assertTrue(bow.contains("[show Alex] health 20.0, speed 0.1, held slot 0\n  slot 0: BOW x1\n"));
        assertTrue(after(printed, "[view Alex]").contains("slot 3: ENCHANTED_BOOK x1 \"Power\" lore Enabled"));
        assertTrue(printed.contains("[to Alex] You don't own this enchantment!"));
        assertTrue(after(printed, "[show Alex]").contains("slot 0: BOW x1 enchantments {power=3}"));
    }

    @Test
    void anEnchantmentThatConflictsWithAnEnabledOneCannotBeFlipped() throws Exception {
        // After the sword is selected, the clicks on slots 5 and 6 are each refused with a message
        // naming the other enchantment of the conflicting pair.
        String printed = run(folder, "join Alex op", "Alex: /GiveEnchantment Alex sharpness",
                "Alex: /GiveEnchantment Alex smite", "Alex: /EnchantmentEditor", "Alex: click 30", "Alex: click 2",
                "Alex: click 5", "Alex: click 6", "Alex: /EnchantmentEditor");
        assertTrue(printed.contains("[to Alex] You can't enable Sharpness due to it conflicting with: Smite!"));
        assertTrue(printed.contains("[to Alex] You can't enable Smite due to it conflicting with: Sharpness!"));
        String menu = after(printed, "[view Alex]");
        // The reopened menu still shows both entries as enabled, so the refused clicks changed
        // nothing.
        assertTrue(menu.contains("\"Sharpness\" lore Enabled") && menu.contains("\"Smite\" lore Enabled"));
    }

    @Test
    void returnsFromTheSelectorAndShowsHeldCursesAsEnabled() throws Exception {
        // The curse file adds Frayedness. Click 18 in the selector returns to the main page before
        // click 32 opens the curses view.
        StandinConsole.curses(folder, "Alex=Curse of Frayedness");
        String printed = run(folder, "join Alex op", "Alex: /GiveEnchantment Alex binding_curse",
                "Alex: /EnchantmentEditor", "Alex: click 30", "Alex: click 18", "Alex: click 32");
        assertTrue(after(printed, "[view Alex] Select equipment").contains("[view Alex] Your Enchantments (Page 1)"));
        String curses = after(printed, "[view Alex] View curses");
        // Vanilla curses fill slots 0 and 1 and the custom ones follow from slot 2, so Frayedness,
        // the eighth custom curse, sits at slot 9 (2 + 7).
        assertTrue(curses.contains("slot 0: ENCHANTED_BOOK x1 \"Binding Curse\" lore Enabled"));
        assertTrue(curses.contains("slot 1: BOOK x1 \"Vanishing Curse\" lore Disabled"));
        assertTrue(curses.contains("slot 2: BOOK x1 \"Curse of Remedy\" lore Disabled"));
        assertTrue(curses.contains("slot 9: ENCHANTED_BOOK x1 \"Curse of Frayedness\" lore Enabled"));
    }
}
