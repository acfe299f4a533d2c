/*
 * Checks that items gain the owner's enabled enchantments that fit them, whether the item is
 * crafted, worn, picked up or held, at the levels shown. It also checks that a disable for one
 * kind of equipment, or juggernaut status, keeps them off.
 */
package com.ixrilia.enchanted;

import static com.ixrilia.enchanted.StandinConsole.after;
import static com.ixrilia.enchanted.StandinConsole.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Crafting, wearing, picking up and holding items give them the owner's enabled enchantments. */
class OnEquipListenerTest {
    /**
     * Six grants shared by both tests, covering sword, armour, bow and tool enchantments, with
     * unbreaking fitting every item used.
     */
    private static final String[] OWNS = {"join Alex op", "Alex: /GiveEnchantment Alex sharpness",
        "Alex: /GiveEnchantment Alex protection", "Alex: /GiveEnchantment Alex power", "Alex: /GiveEnchantment Alex punch",
        "Alex: /GiveEnchantment Alex efficiency", "Alex: /GiveEnchantment Alex unbreaking"};

    @TempDir
    Path folder;

    @Test
    void equippedItemsGetExactlyTheFittingEnchantmentsAtTheCappedLevels() throws Exception {
        String printed = run(folder, OWNS, "Alex: craft diamond_sword", "Alex: give diamond_helmet", "Alex: wear 1",
                "Alex: pickup bow", "Alex: give diamond_pickaxe", "Alex: hold 2", "Alex: show");
        String shown = after(printed, "[show Alex]");
        // Each item gets only the enchantments of its own kind plus unbreaking. For example, the
        // sword gets sharpness 4 and unbreaking 3 from level-1 grants.
        assertTrue(shown.contains("slot 0: DIAMOND_SWORD x1 enchantments {sharpness=4, unbreaking=3}\n"));
        assertTrue(shown.contains("slot 1: BOW x1 enchantments {power=3, punch=1, unbreaking=3}\n"));
        assertTrue(shown.contains("slot 2: DIAMOND_PICKAXE x1 enchantments {efficiency=5, unbreaking=3}\n"));
        assertTrue(shown.contains("slot 39: DIAMOND_HELMET x1 enchantments {protection=2, unbreaking=3}\n"));
    }

    @Test
    void anEnchantmentDisabledForTheKindIsLeftOffAndJuggernautsAreLeftAlone() throws Exception {
        // Clicks 30, 4 and 3 disable Power for bows, as in the editor test. After the player adds
        // itself as a juggernaut, the crafted sword gets nothing.
        String printed = run(folder, OWNS, "Alex: /EnchantmentEditor", "Alex: click 30", "Alex: click 4", "Alex: click 3",
                "Alex: pickup bow", "Alex: /addjuggernaut Alex", "Alex: craft diamond_sword", "Alex: show");
        String shown = after(printed, "[show Alex]");
        assertTrue(shown.contains("slot 0: BOW x1 enchantments {punch=1, unbreaking=3}\n"));
        assertTrue(shown.contains("slot 1: DIAMOND_SWORD x1\n"));
    }
}
