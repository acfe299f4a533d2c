/*
 * Adjusts the per-player enchantment and curse lists when a player dies, then re-enchants the
 * affected inventories. onEntityDeath ignores non-player deaths and any death involving a
 * juggernaut. A death without a killer makes the victim lose one enchantment they hold. A kill
 * makes the victim lose one, and the killer either gains a new enchantment, has one curse removed,
 * or finds a redeemable book at the corpse. A victim who holds only curses gets one more curse
 * instead of losing anything, up to ten entries in total.
 */
package com.ixrilia.enchanted.listeners;

import com.ixrilia.enchanted.StaticFunctions;
import com.ixrilia.enchanted.commands.JuggernautManager;
import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.CustomEnchantsRegistry;
import com.ixrilia.enchanted.wrappers.EnchantmentLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class PlayerKillListener implements Listener {
    private final Map<UUID, List<EnchantmentLevel>> playerEnchantments;
    private final Map<UUID, Integer> selectedEquipment;
    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;
    /**
     * Used by getRandomEnchant, getRandomCurse and the choice of which victim enchantment is
     * stolen; the curse helpers use ThreadLocalRandom instead.
     */
    private final Random random = new Random();

    public PlayerKillListener(final Map<UUID, List<EnchantmentLevel>> playerEnchantments, final Map<UUID, Integer> selectedEquipment,
                              final Map<UUID, List<CustomEnchant>> customEnchants, final JuggernautManager juggernautManager) {
        this.playerEnchantments = playerEnchantments;
        this.selectedEquipment = selectedEquipment;
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @EventHandler
    public void onEntityDeath(final EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player victim = (Player) event.getEntity();
        if (juggernautManager.isJuggernaut(victim.getUniqueId())) {
            return;
        }
        Player killer = event.getEntity().getKiller();
        if (killer != null && juggernautManager.isJuggernaut(killer.getUniqueId())) {
            return;
        }

        final UUID victimId = victim.getUniqueId();
        final List<EnchantmentLevel> victimEnchants = playerEnchantments.computeIfAbsent(victimId, k -> new ArrayList<>());
        final List<CustomEnchant> victimCustomEnchants = customEnchants.computeIfAbsent(victimId, k -> new ArrayList<>());

        // For a death with no killing player, random enchantments are rolled until one the victim
        // actually holds comes up. The loop stops at once if the victim holds only curses or
        // nothing, and then LoseEnchantment adds a curse rather than removing one.
        if (killer == null) {
            Enchantment randomEnchantment = getRandomEnchant();
            while (!hasEnchantment(victimEnchants, randomEnchantment) && !onlyHasCurses(victimEnchants)) {
                randomEnchantment = getRandomEnchant();
            }

            LoseEnchantment(victim, randomEnchantment, victimEnchants, victimCustomEnchants);
            return;
        }

        if (victim == killer) {
            return;
        }

        final UUID killerId = killer.getUniqueId();
        final List<EnchantmentLevel> killerEnchants = playerEnchantments.computeIfAbsent(killerId, k -> new ArrayList<>());
        final List<CustomEnchant> killerCustomEnchants = customEnchants.computeIfAbsent(killerId, k -> new ArrayList<>());

        // The stolen enchantment is a random non-curse entry from the victim's list. If the victim
        // has none, it falls back to any random non-curse, non-excluded enchantment, e.g. a victim
        // holding only curses still yields a random pick.
        Enchantment stolenEnchant = getRandomEnchant();
        if (!victimEnchants.isEmpty()) {
            List<EnchantmentLevel> valid = new ArrayList<>();
            for (EnchantmentLevel el : victimEnchants) {
                if (el.enchantmentKey.contains("curse")) {
                    continue;
                }

                valid.add(el);
            }

            if (!valid.isEmpty()) {
                stolenEnchant = Enchantment.getByName(valid.get(random.nextInt(valid.size())).enchantmentKey);
            }
        }

        // Counts vanilla and custom curses, taken before LoseEnchantment below can add a curse.
        final int cursesBeforeDeath = (int) victimEnchants.stream().filter(el -> el.enchantmentKey.contains("curse")).count() + victimCustomEnchants.size();

        // The victim loses the stolen enchantment, or gains a curse if they hold only curses; the
        // killer's outcome below does not depend on whether the victim actually held it.
        LoseEnchantment(victim, stolenEnchant, victimEnchants, victimCustomEnchants);

        // A killer who already holds every non-curse, non-excluded enchantment gets a book dropped
        // at the corpse instead. This applies only while the victim had fewer than 10 curses.
        if (hasAllEnchantments(killerEnchants) && cursesBeforeDeath < 10) {
            ItemStack redeemable = new ItemStack(Material.ENCHANTED_BOOK);
            EnchantmentStorageMeta bookMeta = (EnchantmentStorageMeta) redeemable.getItemMeta();

            bookMeta.addStoredEnchant(stolenEnchant, 1, false);
            bookMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Redeemable " + getPrettyEnchantmentName(stolenEnchant.getKey().getKey()));
            redeemable.setItemMeta(bookMeta);

            Location dropLoc = new Location(victim.getWorld(), victim.getLocation().x(), victim.getLocation().y(), victim.getLocation().z());
            dropLoc.getWorld().dropItem(dropLoc, redeemable);

            killer.sendMessage("§aYou have every enchantment, but you may find a valuable enchantment on the victims corpse!");
            return;
        }

        // A victim with 10 or more curses before death yields nothing to the killer.
        if (cursesBeforeDeath >= 10) {
            killer.sendMessage("§aYour victim doesn't have any enchantments left to steal!");
            return;
        }

        // A curse-free killer gains an enchantment; a cursed killer instead has one curse removed
        // and gains nothing, so killing works as a cleanse.
        if (!hasCurses(killerEnchants, killerCustomEnchants)) {
            // Re-roll until the killer does not already hold the pick. The hasAllEnchantments
            // branch above has already returned when the killer holds every candidate, so such a
            // pick exists.
            while (hasEnchantment(killerEnchants, stolenEnchant)) {
                stolenEnchant = getRandomEnchant();
            }

            if (stolenEnchant.getKey().getKey().contains("curse")) {
                stolenEnchant = getRandomEnchant();
            }

            // The killer's selected equipment index picks which disabled flag the conflict check
            // reads; it is 0 when none is recorded, and is stored as 0 from then on.
            Integer index = selectedEquipment.computeIfAbsent(killerId, k -> 0);

            // The new entry is stored disabled when it clashes with an enchantment the killer has
            // enabled at that index, e.g. gaining Smite while Sharpness is enabled; it stays in
            // the list either way.
            String conflicts = enchantmentConflicts(killerEnchants, stolenEnchant, index);
            killerEnchants.add(new EnchantmentLevel(stolenEnchant.getKey().getKey(), 1, conflicts != null));

            if (conflicts != null) {
                killer.sendMessage("§aYou gained §e" + formatEnchantName(stolenEnchant) + "§a, but it has been disabled due to conflicting with §e" + formatEnchantName(Enchantment.getByName(conflicts)) + "§a!");
            } else {
                killer.sendMessage("§aYou gained §e" + formatEnchantName(stolenEnchant) + "§a!");
            }

            // Rebuild every item so the new enchantment shows up on the killer's gear at once.
            EnchantInventory(killer, killerEnchants);
        } else {
            removeRandomCurse(killer, killerEnchants, killerCustomEnchants);
            EnchantInventory(killer, killerEnchants);
        }
    }

    /**
     * Turns an underscore-separated key into capitalised words, e.g. "fire_aspect" becomes "Fire
     * Aspect".
     */
    public String getPrettyEnchantmentName(String enchantment) {
        String[] parts = enchantment.split("_");

        return Arrays.stream(parts)
                .map(part -> part.substring(0, 1).toUpperCase() + part.substring(1).toLowerCase())
                .collect(Collectors.joining(" "));
    }

    /**
     * When the list holds only curses or is empty, nothing is removed. Instead, one random curse
     * the player lacks is added, drawn from the vanilla curse enchantments and every
     * CustomEnchantsRegistry entry not already held. The cap counts both lists: with 9 entries a
     * tenth is added, and with 10 the player is told they have every curse. Otherwise the entry
     * equal to a level-1 EnchantmentLevel with the given key is removed, which relies on
     * EnchantmentLevel's equals, and the inventory is re-enchanted.
     */
    private void LoseEnchantment(final Player player, final Enchantment enchantment, final List<EnchantmentLevel> enchants, final List<CustomEnchant> customEnchants) {
        if (onlyHasCurses(enchants)) {
            if ((enchants.size() + customEnchants.size()) <= 9) {
                List<Enchantment> vanillaToAdd = Arrays.stream(Enchantment.values()).filter(enchant -> enchant.getKey().getKey().contains("curse")).filter(enchant -> !hasEnchantment(enchants, enchant)).toList();
                List<CustomEnchant> customToAdd = CustomEnchantsRegistry.ALL_ENCHANTS.stream().filter(enchant -> !customEnchants.contains(enchant)).toList();

                List<Object> allEnchants = new ArrayList<>();
                allEnchants.addAll(vanillaToAdd);
                allEnchants.addAll(customToAdd);

                // Every candidate is already held, so nothing is added and no message is sent.
                if (allEnchants.isEmpty()) {
                    return;
                }

                // Vanilla and custom candidates share one list, so each has the same chance, e.g.
                // 2 vanilla and 3 custom candidates give each a 1 in 5 chance.
                Object toAdd = allEnchants.get(ThreadLocalRandom.current().nextInt(allEnchants.size()));

                if (toAdd instanceof Enchantment vanilla) {
                    enchants.add(new EnchantmentLevel(vanilla.getKey().getKey(), 1));
                    player.sendMessage("§4You have been cursed with §c" + formatEnchantName(vanilla) + "§4!");
                } else if (toAdd instanceof CustomEnchant custom) {
                    customEnchants.add(custom);
                    player.sendMessage("§4You have been cursed with §c" + custom.getName() + "§4!");
                }

                return;
            }

            player.sendMessage("§4You have every curse!");
            return;
        }

        enchants.remove(new EnchantmentLevel(enchantment.getKey().getKey(), 1));
        player.sendMessage("§aYou lost §e" + formatEnchantName(enchantment) + "§a!");
        EnchantInventory(player, enchants);
    }

    private boolean hasEnchantment(final List<EnchantmentLevel> enchants, final Enchantment enchantment) {
        for (EnchantmentLevel el : enchants) {
            if (el.enchantmentKey.equals(enchantment.getKey().getKey())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the key of the first held enchantment that conflicts with the new one, is not the
     * same enchantment, and is not disabled at the given index. Null means the new enchantment can
     * be enabled.
     */
    private String enchantmentConflicts(final List<EnchantmentLevel> enchants, final Enchantment enchantment, final Integer index) {
        for (EnchantmentLevel el : enchants) {
            if (Enchantment.getByName(el.enchantmentKey).conflictsWith(enchantment)) {
                if (Enchantment.getByName(el.enchantmentKey) != enchantment) {
                    if (!el.disabled.get(index)) {
                        return el.enchantmentKey;
                    }
                }
            }
        }

        return null;
    }

    /**
     * True when the list has a key for every vanilla enchantment that is neither a curse nor
     * excluded by StaticFunctions.isExcluded. Extra keys are ignored, and an empty list gives
     * false unless no enchantment qualifies.
     */
    private boolean hasAllEnchantments(final List<EnchantmentLevel> enchants) {
        List<String> keysInList = enchants.stream()
                .map(el -> el.enchantmentKey)
                .collect(Collectors.toList());

        for (Enchantment enchant : Enchantment.values()) {
            if (enchant.getKey().getKey().contains("curse")) {
                continue;
            }

            if (StaticFunctions.isExcluded(enchant)) {
                continue;
            }

            if (!keysInList.contains(enchant.getKey().getKey())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Any vanilla key containing "curse" counts, and so does any custom enchant at all, so every
     * custom enchant is treated as a curse here.
     */
    public static boolean hasCurses(final List<EnchantmentLevel> enchants, final List<CustomEnchant> customEnchants) {
        for (EnchantmentLevel el : enchants) {
            if (el.enchantmentKey.contains("curse")) {
                return true;
            }
        }

        if (!customEnchants.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Returns true for an empty list, which is why a player with no enchantments gets cursed
     * rather than losing anything.
     */
    private boolean onlyHasCurses(final List<EnchantmentLevel> enchants) {
        for (EnchantmentLevel el : enchants) {
            if (!el.enchantmentKey.contains("curse")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gathers the vanilla curse entries whose name resolves to an Enchantment, plus every custom
     * enchant, then removes one picked uniformly, e.g. 2 vanilla and 1 custom curse give each a 1
     * in 3 chance. Does nothing when there are none, and leaves re-enchanting the inventory to the
     * caller.
     */
    public static void removeRandomCurse(Player player, final List<EnchantmentLevel> enchants, final List<CustomEnchant> customEnchants) {
        List<Object> removable = new ArrayList<>();

        for (EnchantmentLevel el : enchants) {
            if (!el.enchantmentKey.toLowerCase().contains("curse")) {
                continue;
            }

            Enchantment vanilla = Enchantment.getByName(el.enchantmentKey);
            if (vanilla != null) {
                removable.add(vanilla);
            }
        }

        removable.addAll(customEnchants);

        if (removable.isEmpty()) {
            return;
        }

        int randomIndex = ThreadLocalRandom.current().nextInt(removable.size());
        Object toRemove = removable.get(randomIndex);

        if (toRemove instanceof Enchantment vanilla) {
            enchants.remove(new EnchantmentLevel(vanilla.getKey().getKey(), 1));
            player.sendMessage("§aYou cleansed §e" + formatEnchantName(vanilla) + "§a!");
        } else if (toRemove instanceof CustomEnchant custom) {
            customEnchants.remove(custom);
            player.sendMessage("§aYou cleansed §e" + custom.getName() + "§a!");
        }
    }

    /**
     * Uniform pick over vanilla enchantments that are neither curses nor excluded; the re-roll
     * loops in onEntityDeath rely on it never returning a curse.
     */
    private Enchantment getRandomEnchant() {
        List<Enchantment> valid = Arrays.stream(Enchantment.values())
                .filter(enchant -> !enchant.getKey().getKey().contains("curse"))
                .filter(enchant -> !StaticFunctions.isExcluded(enchant))
                .collect(Collectors.toList());

        return valid.get(random.nextInt(valid.size()));
    }

    public Enchantment getRandomCurse() {
        List<Enchantment> curses = Arrays.stream(Enchantment.values())
                .filter(enchant -> enchant.getKey().getKey().contains("curse"))
                .collect(Collectors.toList());

        return curses.get(random.nextInt(curses.size()));
    }

    /**
     * Same formatting as getPrettyEnchantmentName, but static so that the static removeRandomCurse
     * can use it, e.g. "binding_curse" becomes "Binding Curse".
     */
    private static String formatEnchantName(Enchantment enchantment) {
        String raw = enchantment.getKey().getKey();
        String[] parts = raw.split("_");

        return Arrays.stream(parts)
                .map(p -> p.substring(0, 1).toUpperCase() + p.substring(1).toLowerCase())
                .collect(Collectors.joining(" "));
    }

    /**
     * Rebuilds the enchantments on every item in the contents, armor and off hand. Each item is
     * stripped, then gets each listed enchantment that fits its type and is enabled for its best
     * equipment slot. Protection gets 3, Power 3, Punch 1, Sharpness 4, and the rest their
     * maximum. Armor and off hand are set back explicitly, and updateInventory resends the
     * inventory to the client.
     */
    public void EnchantInventory(final Player player, final List<EnchantmentLevel> enchants) {
        ItemStack[] contents = player.getInventory().getContents();
        ItemStack[] armor = player.getInventory().getArmorContents();
        ItemStack offhand = player.getInventory().getItemInOffHand();

        List<ItemStack> allItems = new ArrayList<>();
        Collections.addAll(allItems, contents);
        Collections.addAll(allItems, armor);
        allItems.add(offhand);

        for (ItemStack item : allItems) {
            if (item == null) {
                continue;
            }

            if (!item.getType().isItem()) {
                continue;
            }

            item.removeEnchantments();
            for (EnchantmentLevel el : enchants) {
                if (!Enchantment.getByName(el.enchantmentKey).canEnchantItem(item)) {
                    continue;
                }

                if (el.disabled.get(StaticFunctions.getBestEquipmentSlot(item))) {
                    continue;
                }

                int level = Enchantment.getByName(el.enchantmentKey).getMaxLevel();
                if (Enchantment.getByName(el.enchantmentKey) == Enchantment.PROTECTION) level = 3;
                if (Enchantment.getByName(el.enchantmentKey) == Enchantment.POWER) level = 3;
                if (Enchantment.getByName(el.enchantmentKey) == Enchantment.PUNCH) level = 1;
                else if (Enchantment.getByName(el.enchantmentKey) == Enchantment.SHARPNESS) level = 4;

                item.addEnchantment(Enchantment.getByName(el.enchantmentKey), level);
            }
        }

        player.getInventory().setArmorContents(armor);
        player.getInventory().setItemInOffHand(offhand);
        player.updateInventory();
    }
}
