/*
 * Checks the curse mechanics through whole server runs. It covers the Codex recipe and its use
 * with and without a curse. It also covers the eight custom curses, each on its own player,
 * compared against an uncursed op doing the same action. These curses come from the curses.json
 * that StandinConsole.curses writes before the start, so they are loaded state rather than granted
 * by command.
 */
package com.ixrilia.enchanted;

import static com.ixrilia.enchanted.StandinConsole.after;
import static com.ixrilia.enchanted.StandinConsole.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Codex of Unbinding and the eight custom curses, each against a player without it and one with it. */
class CursesTest {
    @TempDir
    Path folder;

    @Test
    void theCodexIsCraftedFromItsRecipeAndRemovesOneCurse() throws Exception {
        // The op holds no curse, so using the Codex is refused and the book stays in slot 0. The
        // second player crafts it by its namespaced id, uses it, and is cleansed of the binding
        // curse granted just before.
        String printed = run(folder, "join Alex op", "join Bob", "recipes", "Alex: craft codex_of_unbinding", "Alex: use",
                "Alex: show", "Alex: /GiveEnchantment Bob binding_curse", "Bob: craft enchanted:codex_of_unbinding",
                "Bob: use", "Bob: /ViewEnchantments", "Bob: show");
        assertTrue(printed.contains("[recipe] enchanted:codex_of_unbinding NWN / SBS / NWN, N = DIAMOND_BLOCK, "
                + "W = TOTEM_OF_UNDYING, S = NETHERITE_INGOT, B = BOOK -> ENCHANTED_BOOK x1 \"Codex of unbinding\" lore A single"));
        assertTrue(printed.contains("[to Alex] You do not sense the need to use this!"));
        assertTrue(after(printed, "[show Alex]").contains("slot 0: ENCHANTED_BOOK x1 \"Codex of unbinding\""));
        assertTrue(printed.contains("[to Bob] You cleansed Binding Curse!\n[to Bob] You don't have any enchantments yet!"));
        // Here the status line is followed directly by the next log output with no slot lines
        // between them, so the Codex was used up.
        assertTrue(after(printed, "[show Bob]").startsWith("[show Bob] health 20.0, speed 0.1, held slot 0\n[Enchanted]"));
    }

    @Test
    void eachCurseWeakensOnlyItsHolder() throws Exception {
        // The Juggernaut player also holds Crumbling, so its later fall shows the juggernaut
        // exemption against the Crumbling holder's result.
        StandinConsole.curses(folder, "Remedy=Curse of Remedy", "Leisure=Curse of Leisure", "Fragile=Curse of Fragility",
                "Blunt=Curse of Bluntness", "Stagnant=Curse of Stagnation", "Vulnerable=Curse of Vulnerability",
                "Crumbling=Curse of Crumbling", "Frayed=Curse of Frayedness", "Juggernaut=Curse of Crumbling");
        String printed = run(folder, "join Alex op", "join Remedy", "join Leisure", "join Fragile", "join Blunt",
                "join Stagnant", "join Vulnerable", "join Crumbling", "join Frayed", "join Juggernaut",
                "Remedy: give diamond_helmet", "Remedy: wear 0", "Alex: fall 0.5", "Alex: hit Remedy 1", "Alex: hit Remedy 1",
                "Alex: hit Remedy 1", "Alex: give diamond_helmet", "Alex: wear 0", "Remedy: hit Alex 1",
                "Leisure: sprint on", "Leisure: sprint off", "Alex: sprint on",
                "Fragile: give diamond_pickaxe", "Fragile: wear-out 3", "Alex: give diamond_pickaxe", "Alex: wear-out 3",
                "Blunt: give stone", "Blunt: hit Alex 10", "Alex: hit Blunt 10",
                "Stagnant: mine", "Stagnant: show", "Alex: mine", "Alex: show",
                "Vulnerable: give diamond_boots", "Vulnerable: wear 0", "Alex: hit Vulnerable 10", "Vulnerable: fall 10",
                "Crumbling: fall 4", "Alex: fall 4", "Frayed: shoot Alex 8", "Alex: shoot Frayed 8",
                "Alex: /addjuggernaut Juggernaut", "Juggernaut: fall 4");
        // Hitting the Remedy holder lifts the attacker from 19.75 back to 20.0. When the Remedy
        // holder hits the uncursed op, its own health stays at 17.0.
        assertTrue(printed.contains("[damage] Remedy took 1.0, health 19.0; Alex health 19.75\n[damage] Remedy took 1.0, "
                + "health 18.0; Alex health 20.0\n[damage] Remedy took 1.0, health 17.0; Alex health 20.0\n"
                + "[damage] Alex took 1.0, health 19.0; Remedy health 17.0"));
        // The Leisure holder drops to 0.08 while sprinting and returns to 0.1 when it stops, while
        // the op sprints at an unchanged 0.1.
        assertTrue(printed.contains("[speed] Leisure 0.08\n[speed] Leisure 0.1\n[speed] Alex 0.1"));
        // The same wear-out of 3 costs the Fragility holder's pickaxe 6 and the op's pickaxe 3.
        assertTrue(printed.contains("[durability] Fragile DIAMOND_PICKAXE lost 6, damage 6\n[durability] Alex DIAMOND_PICKAXE lost 3"));
        // The Bluntness holder's hit of 10 deals 7 to the op, taking it from 19.0 down to 12.0,
        // while the op's own hit of 10 lands in full.
        assertTrue(printed.contains("[damage] Alex took 7.0, health 12.0; Blunt health 20.0\n[damage] Blunt took 10.0"));
        // Only the Stagnation holder gains mining fatigue for 600 ticks after mining; the op shows
        // no effect, only its worn pickaxe and helmet.
        assertTrue(printed.contains("[show Stagnant] health 20.0, speed 0.1, held slot 0\n  effect mining_fatigue 600 ticks, amplifier 0\n"
                + "[show Alex] health 12.0, speed 0.1, held slot 0\n  slot 0: DIAMOND_PICKAXE x1 damage 3\n  slot 39: DIAMOND_HELMET x1\n[damage]"));
        // The Vulnerability holder takes 10.5 from a hit of 10, then exactly 10.0 from a fall of
        // 10.
        assertTrue(printed.contains("[damage] Vulnerable took 10.5, health 9.5; Alex health 12.0\n[damage] Vulnerable took 10.0,"));
        // A fall of 4 costs the Crumbling holder 6.0 (20.0 down to 14.0) and costs the op only
        // 4.0.
        assertTrue(printed.contains("[damage] Crumbling took 6.0, health 14.0\n[damage] Alex took 4.0,"));
        // The op is at 8.0 after its fall of 4, takes the Frayedness holder's full shot of 8, and
        // ends at 0.0.
        assertTrue(printed.contains("[damage] Alex took 8.0, health 0.0; Frayed health 20.0\n[damage] Frayed took 8.0,"));
        // This is the same fall and the same Crumbling curse as above, but as a juggernaut the
        // player takes the plain 4.0 instead of 6.0.
        assertTrue(printed.contains("[damage] Juggernaut took 4.0, health 16.0"));
    }
}
