/*
 * Checks what deaths do to enchantment ownership. A death without a killer costs an owned
 * enchantment or, when none is owned, adds a curse. A kill moves an enchantment from the victim to
 * the killer and onto the killer's matching items. The tests also cover gains that arrive disabled
 * because of a conflict, cursed killers being cleansed instead, redeemable books dropped when the
 * killer owns everything, victims with every curse, and juggernauts on either side.
 */
package com.ixrilia.enchanted;

import static com.ixrilia.enchanted.StandinConsole.after;
import static com.ixrilia.enchanted.StandinConsole.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Deaths with and without a killer, as the stand-in server fires them. */
class PlayerKillListenerTest {
    /** The eight custom curses. */
    private static final String CURSES = "Curse of Remedy,Curse of Leisure,Curse of Fragility,Curse of Bluntness,"
            + "Curse of Stagnation,Curse of Vulnerability,Curse of Crumbling,Curse of Frayedness";

    @TempDir
    Path folder;

    @Test
    void aDeathLosesAnOwnedEnchantmentOrCursesAPlayerWithNone() throws Exception {
        // Sharpness is lost and the binding curse is kept; the held sword ends up with no
        // enchantments.
        String printed = run(folder, "join Alex op", "join Bob", "Alex: /GiveEnchantment Alex sharpness",
                "Alex: /GiveEnchantment Alex binding_curse", "Alex: give diamond_sword", "Alex: hold 0", "Alex: die",
                "Alex: /ViewEnchantments", "Alex: show", "Bob: die");
        assertTrue(printed.contains("[death] Alex died\n[to Alex] You lost Sharpness!"));
        assertTrue(after(printed, "[to Alex] Enchantments:").startsWith("[to Alex] Enchantments:\n[to Alex] - Binding Curse 1\n"));
        assertTrue(after(printed, "[show Alex]").contains("slot 0: DIAMOND_SWORD x1\n"));
        // The second player owns nothing, so dying curses them instead; which curse they get is
        // not checked.
        assertTrue(printed.contains("[death] Bob died\n[to Bob] You have been cursed with "));
    }

    @Test
    void aKillMovesTheVictimsEnchantmentToTheKillersItems() throws Exception {
        // The bow in slot 0 takes on the stolen Power at level 3 right after the kill.
        String printed = run(folder, "join Alex op", "join Bob", "Alex: /GiveEnchantment Bob power", "Alex: give bow",
                "Alex: kill Bob", "Bob: /ViewEnchantments", "Alex: show");
        assertTrue(printed.contains("[to Bob] You lost Power!\n[to Alex] You gained Power!"));
        assertTrue(printed.contains("[to Bob] You don't have any enchantments yet!"));
        assertTrue(after(printed, "[show Alex]").contains("slot 0: BOW x1 enchantments {power=3}"));
    }

    @Test
    void aGainThatConflictsArrivesDisabled() throws Exception {
        // Smite conflicts with the owned Sharpness, so it is stored disabled and the sword keeps
        // only sharpness 4.
        String printed = run(folder, "join Alex op", "join Bob", "Alex: /GiveEnchantment Alex sharpness",
                "Alex: /GiveEnchantment Bob smite", "Alex: give diamond_sword", "Alex: kill Bob", "Alex: show");
        assertTrue(printed.contains("[to Alex] You gained Smite, but it has been disabled due to conflicting with Sharpness!"));
        assertTrue(after(printed, "[show Alex]").contains("slot 0: DIAMOND_SWORD x1 enchantments {sharpness=4}\n"));
    }

    @Test
    void aCursedKillerIsCleansedInsteadOfGaining() throws Exception {
        // The killer's binding curse is removed in place of the gain, yet the victim still loses
        // Power.
        String printed = run(folder, "join Alex op", "join Bob", "Alex: /GiveEnchantment Alex binding_curse",
                "Alex: /GiveEnchantment Bob power", "Alex: kill Bob", "Alex: /ViewEnchantments");
        assertTrue(printed.contains("[to Bob] You lost Power!\n[to Alex] You cleansed Binding Curse!"));
        assertTrue(printed.contains("[to Alex] You don't have any enchantments yet!"));
    }

    @Test
    void aKillerWhoOwnsEverythingFindsABookAtTheCorpse() throws Exception {
        // The third player holds the eight custom curses from the file plus the binding curse, and
        // the op owns every non-curse enchantment. So killing the second player drops Power as a
        // book, and killing the third leaves only the vanishing curse to curse them with.
        StandinConsole.curses(folder, "Carl=" + CURSES);
        List<String> lines = new ArrayList<>(List.of("join Alex op", "join Bob", "join Carl", "Alex: /GiveEnchantment Bob power",
                "Alex: /GiveEnchantment Carl binding_curse"));
        for (Enchantment enchantment : Enchantment.values()) {
            if (!enchantment.isCursed()) lines.add("Alex: /GiveEnchantment Alex " + enchantment.getKey().getKey());
        }
        // The preemptive timeout fails the test if the two kills take longer than 30 seconds.
        String printed = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> run(folder, lines.toArray(new String[0]), "Alex: kill Bob", "Alex: kill Carl"));
        // The book stores power at level 1 and drops at the victim's location.
        assertTrue(printed.contains("[drop] ENCHANTED_BOOK x1 \"Redeemable Power\" stored {power=1} at world 0.0 64.0 0.0"));
        assertTrue(printed.contains("[to Alex] You have every enchantment, but you may find a valuable enchantment on the victims corpse!"));
        assertTrue(after(printed, "[death] Bob").contains("[death] Carl was killed by Alex\n[to Carl] You have been cursed with "
                + "Vanishing Curse!\n[drop] ENCHANTED_BOOK x1 \"Redeemable "));
    }

    @Test
    void onlyAVictimWithEveryCurseYieldsNothing() throws Exception {
        // The third player ends with both vanilla curses and all eight custom ones, so killing
        // them yields nothing. The second player owns ten enchantments, so the first kill still
        // yields a gain.
        StandinConsole.curses(folder, "Carl=" + CURSES);
        List<String> lines = new ArrayList<>(List.of("join Alex op", "join Bob", "join Carl",
                "Alex: /GiveEnchantment Carl binding_curse", "Alex: /GiveEnchantment Carl vanishing_curse"));
        for (String key : List.of("sharpness", "power", "punch", "flame", "infinity", "looting", "knockback", "lure", "thorns", "respiration")) {
            lines.add("Alex: /GiveEnchantment Bob " + key);
        }
        lines.addAll(List.of("Alex: kill Bob", "Alex: kill Carl"));
        String printed = run(folder, lines.toArray(new String[0]));
        assertTrue(after(printed, "[death] Bob").contains("[to Alex] You gained "));
        assertTrue(printed.contains("[to Carl] You have every curse!\n[to Alex] Your victim doesn't have any enchantments left to steal!"));
    }

    @Test
    void juggernautsNeitherLoseNorSteal() throws Exception {
        // First the op is a juggernaut killer; then the second player is a juggernaut victim, of a
        // plain death and of a kill. No loss, gain or curse message may appear, and the victim
        // keeps Power.
        String printed = run(folder, "join Alex op", "join Bob", "Alex: /GiveEnchantment Bob power",
                "Alex: /addjuggernaut Alex", "Alex: kill Bob", "Alex: /removejuggernaut Alex", "Alex: /addjuggernaut Bob",
                "Bob: die", "Alex: kill Bob", "Bob: /ViewEnchantments");
        assertFalse(printed.contains("You lost") || printed.contains("You gained") || printed.contains("cursed"));
        assertTrue(printed.contains("[to Bob] - Power 1"));
    }
}
