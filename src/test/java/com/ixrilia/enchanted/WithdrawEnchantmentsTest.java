/*
 * Exercises /WithdrawEnchantments, which turns an owned enchantment into a "Redeemable" enchanted
 * book, and redeeming that book by using it. The tests cover the round trip, the full-inventory
 * refusal, a book for an enchantment that is owned again, and a cursed player whose book cleanses
 * a curse instead.
 */
package com.ixrilia.enchanted;

import static com.ixrilia.enchanted.StandinConsole.after;
import static com.ixrilia.enchanted.StandinConsole.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /WithdrawEnchantments and redeeming its books with a right-click. */
class WithdrawEnchantmentsTest {
    /**
     * Shared set-up: the player owns Sharpness then Power, holds a bow in slot 0, opens the
     * withdrawal menu and clicks slot 1, which holds Power because entries follow grant order.
     */
    private static final String[] WITHDRAW_POWER = {"join Alex op", "Alex: /GiveEnchantment Alex sharpness",
        "Alex: /GiveEnchantment Alex power", "Alex: give bow", "Alex: hold 0", "Alex: /WithdrawEnchantments", "Alex: click 1"};

    @TempDir
    Path folder;

    @Test
    void aWithdrawnEnchantmentBecomesABookAndRedeemingItGivesItBack() throws Exception {
        // Power leaves the list and the bow, and the book lands in slot 1 storing power 1. Using
        // the book from slot 1 restores both.
        String printed = run(folder, WITHDRAW_POWER, "Alex: /ViewEnchantments", "Alex: show", "Alex: hold 1", "Alex: use",
                "Alex: /ViewEnchantments", "Alex: show");
        // The menu printed after the click starts with Sharpness and must no longer contain Power.
        String menu = after(printed, "[view Alex] Withdrawal (Page 1)\n  slot 0: ENCHANTED_BOOK x1 \"Sharpness\"");
        assertTrue(printed.contains("slot 1: ENCHANTED_BOOK x1 \"Power\" lore Click to receive as a redeemable item."));
        assertFalse(menu.contains("\"Power\""));
        assertTrue(printed.contains("[to Alex] You have withdrawn Power!"));
        assertTrue(printed.contains("[to Alex] Enchantments:\n[to Alex] - Sharpness 1\n[show"));
        assertTrue(printed.contains("  slot 0: BOW x1\n  slot 1: ENCHANTED_BOOK x1 \"Redeemable Power\" stored {power=1}\n"));
        String redeemed = after(printed, "[to Alex] You stored Power 1 back into your enchantment list!");
        assertTrue(redeemed.contains("[to Alex] - Power 1"));
        // The next log output follows straight after the bow with no slot 1 line, so redeeming
        // used up the book.
        assertTrue(redeemed.contains("held slot 1\n  slot 0: BOW x1 enchantments {power=3}\n[Enchanted]"));
    }

    @Test
    void aFullInventoryIsRefused() throws Exception {
        List<String> lines = new ArrayList<>(List.of("join Alex op", "Alex: /GiveEnchantment Alex power"));
        for (int i = 0; i < 36; i++) lines.add("Alex: give stone");
        // After thirty-six gives of stone the withdrawal click is refused as a full inventory, and
        // Power stays owned.
        lines.addAll(List.of("Alex: /WithdrawEnchantments", "Alex: click 0", "Alex: /ViewEnchantments"));
        String printed = run(folder, lines.toArray(new String[0]));
        assertTrue(printed.contains("[to Alex] Your inventory is full!"));
        assertTrue(printed.contains("[to Alex] - Power 1"));
    }

    @Test
    void aBookForAnOwnedEnchantmentIsKept() throws Exception {
        // Power is granted again after the withdrawal, so redeeming is refused and the book stays
        // in the inventory.
        String printed = run(folder, WITHDRAW_POWER, "Alex: /GiveEnchantment Alex power", "Alex: hold 1", "Alex: use", "Alex: show");
        assertTrue(printed.contains("[to Alex] You already own this enchantment!"));
        assertTrue(after(printed, "[show Alex]").contains("\"Redeemable Power\""));
    }

    @Test
    void aCursedPlayerIsCleansedInsteadAndTheBookUsedUp() throws Exception {
        // With a curse granted, using the book removes the curse instead of restoring Power, and
        // the book is still consumed.
        String printed = run(folder, WITHDRAW_POWER, "Alex: /GiveEnchantment Alex vanishing_curse", "Alex: hold 1", "Alex: use",
                "Alex: /ViewEnchantments", "Alex: show");
        assertTrue(printed.contains("[to Alex] You cleansed Vanishing Curse!"));
        assertTrue(after(printed, "[to Alex] Enchantments:").startsWith("[to Alex] Enchantments:\n[to Alex] - Sharpness 1\n[show"));
        assertFalse(after(printed, "[show Alex]").contains("Redeemable"));
    }
}
