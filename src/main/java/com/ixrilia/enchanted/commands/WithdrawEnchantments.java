/*
 * Lets players take enchantments out of their stored list as redeemable books through a paged
 * chest menu, and later use those books to put the enchantments back. The command opens the menu,
 * and clicks in any view whose title starts with the withdrawal prefix are routed back into this
 * class. A withdrawal removes the entry from the player's list and hands over a book.
 * Right-clicking the book re-adds the entry, or consumes it to lift a curse. After each change,
 * every item the player carries is re-enchanted from the updated list.
 */
package com.ixrilia.enchanted.commands;

import com.ixrilia.enchanted.StaticFunctions;
import com.ixrilia.enchanted.listeners.PlayerKillListener;
import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.EnchantmentLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class WithdrawEnchantments implements CommandExecutor, Listener {
    /**
     * Owned enchantments per player, shared by reference with whoever built this class, so edits
     * here change that same map.
     */
    private final Map<UUID, List<EnchantmentLevel>> playerEnchantments;
    /**
     * Custom enchantments per player; used here only to check for and remove curses when a book is
     * redeemed.
     */
    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    public WithdrawEnchantments(Map<UUID, List<EnchantmentLevel>> playerEnchantments, Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.playerEnchantments = playerEnchantments;
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-players have no inventory to open a menu in.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can run this command!");
            return true;
        }

        if (juggernautManager.isJuggernaut(player.getUniqueId())) {
            sender.sendMessage(ChatColor.RED + "Juggernauts cannot use the Enchantment Editor.");
            return true;
        }

        // This tests the whole map, not this player's list; openWithdrawGUI does the per-player
        // empty check.
        if (playerEnchantments.isEmpty()) {
            sender.sendMessage("You don't have any enchantments yet!");
            return true;
        }

        // Page 0 is clamped to 1 inside openWithdrawGUI.
        openWithdrawGUI(player, 0);

        return true;
    }

    private void openWithdrawGUI(Player player, int page) {
        UUID uuid = player.getUniqueId();
        // computeIfAbsent also stores an empty list for a player seen for the first time.
        List<EnchantmentLevel> owned = playerEnchantments.computeIfAbsent(uuid, k -> new ArrayList<>());

        if (owned.size() == 0) {
            player.sendMessage(ChatColor.RED + "You don't have any enchantments!");
            return;
        }

        // Any key containing "curse" in any letter case is hidden, so curses can never be
        // withdrawn.
        List<EnchantmentLevel> valid = owned.stream()
                .filter(el -> !el.enchantmentKey.toLowerCase(Locale.ROOT).contains("curse"))
                .collect(Collectors.toList());

        if (valid.isEmpty()) {
            player.sendMessage(ChatColor.RED + "You don't have any withdrawable enchantments!");
            return;
        }

        int itemsPerPage = 27;
        // Example: 30 withdrawable entries give ceil(30 / 27) = 2 pages, and page 2 shows indices
        // 27 to 29 in slots 0 to 2.
        int totalPages = (int) Math.ceil((double) valid.size() / itemsPerPage);
        // Out-of-range requests are clamped rather than rejected, so stepping past either end just
        // shows the first or last page.
        if (page < 1) page = 1;
        if (page > totalPages) page = totalPages;

        // The page number in this title is what getPageFromTitle reads back on a click, and the
        // prefix is what onInventoryClick matches.
        Inventory gui = Bukkit.createInventory(null, 36, ChatColor.DARK_PURPLE + "Withdrawal (Page " + page + ")");

        int start = (page - 1) * itemsPerPage;
        int end = Math.min(start + itemsPerPage, valid.size());

        for (int i = start; i < end; i++) {
            EnchantmentLevel el = valid.get(i);
            String enchantmentKey = el.enchantmentKey.toUpperCase(Locale.ROOT);
            // Unknown keys are logged and skipped, which leaves an empty slot where that book
            // would have been.
            Enchantment enchant = Enchantment.getByName(enchantmentKey);
            if (enchant == null) {
                Bukkit.getLogger().warning("Unknown enchantment: " + enchantmentKey);
                continue;
            }
            String enchantmentName = enchant.getKey().getKey();

            ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
            ItemMeta meta = book.getItemMeta();
            meta.setDisplayName(ChatColor.AQUA + getPrettyEnchantmentName(enchantmentName));
            meta.setLore(Collections.singletonList(ChatColor.GREEN + "Click to receive as a redeemable item."));
            book.setItemMeta(meta);
            // Slot is relative to the page start, so rows 0 to 2 hold the books and the bottom row
            // is left for the arrows.
            gui.setItem(i - start, book);
        }

        // Page navigation arrows in the bottom row
        if (page > 1) {
            ItemStack prev = new ItemStack(Material.ARROW);
            ItemMeta prevMeta = prev.getItemMeta();
            prevMeta.setDisplayName(ChatColor.YELLOW + "Previous Page");
            prev.setItemMeta(prevMeta);
            gui.setItem(27, prev); // bottom-left slot
        }

        if (page < totalPages) {
            ItemStack next = new ItemStack(Material.ARROW);
            ItemMeta nextMeta = next.getItemMeta();
            nextMeta.setDisplayName(ChatColor.YELLOW + "Next Page");
            next.setItemMeta(nextMeta);
            gui.setItem(35, next); // bottom-right slot
        }

        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        Inventory clickedInv = event.getClickedInventory();
        if (clickedInv == null) return;

        String title = ChatColor.stripColor(event.getView().getTitle());
        // The menu is recognised only by its stripped title, so any other view with this prefix is
        // handled the same way.
        if (!title.startsWith("Withdrawal (Page")) return;

        // Cancelled before any other check, so nothing can be moved in or out while the menu is
        // open, including clicks in the player's own inventory.
        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;

        ItemMeta meta = clicked.getItemMeta();
        String displayName = ChatColor.stripColor(meta.getDisplayName());
        UUID uuid = player.getUniqueId();

        // Handle pagination clicks
        if (displayName.equalsIgnoreCase("Previous Page")) {
            int currentPage = getPageFromTitle(title);
            openWithdrawGUI(player, currentPage - 1);
            return;
        } else if (displayName.equalsIgnoreCase("Next Page")) {
            int currentPage = getPageFromTitle(title);
            openWithdrawGUI(player, currentPage + 1);
            return;
        }

        // Checked before the book is built so the item cannot spill over a full inventory.
        if (player.getInventory().firstEmpty() == -1) {
            player.sendMessage(ChatColor.RED + "Your inventory is full!");
            return;
        }

        List<EnchantmentLevel> owned = playerEnchantments.computeIfAbsent(uuid, k -> new ArrayList<>());
        // Matches the clicked book by its pretty name; if several entries share that name at
        // different levels, the first one in the list is withdrawn.
        EnchantmentLevel match = owned.stream()
                .filter(el -> getPrettyEnchantmentName(el.enchantmentKey).equalsIgnoreCase(displayName))
                .findFirst()
                .orElse(null);

        if (match == null) {
            player.sendMessage(ChatColor.RED + "Could not find that enchantment!");
            return;
        }

        // Use Enchantment.getByName to get the actual enchantment
        Enchantment enchant = Enchantment.getByName(match.enchantmentKey.toUpperCase(Locale.ROOT));
        if (enchant == null) {
            player.sendMessage(ChatColor.RED + "Unknown enchantment type: " + match.enchantmentKey);
            return;
        }

        ItemStack redeemable = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta bookMeta = (EnchantmentStorageMeta) redeemable.getItemMeta();
        // The stored level is carried on the book so redemption can restore exactly this entry.
        bookMeta.addStoredEnchant(enchant, match.level, false);
        bookMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Redeemable " + getPrettyEnchantmentName(match.enchantmentKey));
        redeemable.setItemMeta(bookMeta);

        player.getInventory().addItem(redeemable);

        // Removing mutates the shared list in place; the put keeps the same list under the key.
        owned.remove(match);
        playerEnchantments.put(uuid, owned);

        player.sendMessage(ChatColor.GREEN + "You have withdrawn " + getPrettyEnchantmentName(match.enchantmentKey) + "!");

        List<EnchantmentLevel> enchants = playerEnchantments.computeIfAbsent(uuid, k -> new ArrayList<>());
        // Re-equips the player so their gear loses the withdrawn enchantment straight away.
        EnchantInventory(player, enchants);

        // Refresh current page
        int currentPage = getPageFromTitle(title);
        // Reopens the same page; if the withdrawal emptied it, clamping moves the player to the
        // new last page.
        openWithdrawGUI(player, currentPage);
    }

    private int getPageFromTitle(String title) {
        // Title format is: "Withdrawal (Page X)"
        // We'll extract the page number.
        try {
            // Keeps only digits, so "Withdrawal (Page 3)" becomes "3"; with no digits the empty
            // string makes parseInt throw and page 1 is used.
            String pageStr = title.replaceAll("[^0-9]", "");
            return Integer.parseInt(pageStr);
        } catch (Exception e) {
            return 1;
        }
    }

    @EventHandler
    public void onRedeemBook(PlayerInteractEvent event) {
        // Only right clicks count, in the air or on a block.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        if (item.getType() != Material.ENCHANTED_BOOK) return;
        if (!item.hasItemMeta()) return;

        ItemMeta meta = item.getItemMeta();
        if (!meta.hasDisplayName()) return;

        String displayName = ChatColor.stripColor(meta.getDisplayName());
        if (!displayName.startsWith("Redeemable ")) return;
        // Also requires the light purple prefix, so a book merely renamed to "Redeemable ..."
        // without that colour is ignored.
        if (!meta.getDisplayName().startsWith(ChatColor.LIGHT_PURPLE + "Redeemable ")) return;

        // Stops the normal interaction, such as placing or using the book.
        event.setCancelled(true);

        UUID uuid = player.getUniqueId();
        List<EnchantmentLevel> owned = playerEnchantments.computeIfAbsent(uuid, k -> new ArrayList<>());
        List<CustomEnchant> customEnchants = this.customEnchants.computeIfAbsent(uuid, k -> new ArrayList<>());


        // While the player has any curse, the book is spent on removing a random curse and is not
        // redeemed.
        if (PlayerKillListener.hasCurses(owned, customEnchants)) {
            PlayerKillListener.removeRandomCurse(event.getPlayer(), owned, customEnchants);
            item.setAmount(item.getAmount() - 1);
            return;
        }

        if (!(meta instanceof EnchantmentStorageMeta bookMeta)) return;

        if (bookMeta.getStoredEnchants().isEmpty()) {
            player.sendMessage(ChatColor.RED + "This redeemable book is invalid!");
            return;
        }

        // Only the first stored enchantment is read; withdrawn books always carry exactly one.
        Map.Entry<Enchantment, Integer> enchantEntry = bookMeta.getStoredEnchants().entrySet().iterator().next();
        Enchantment enchant = enchantEntry.getKey();
        int level = enchantEntry.getValue();

        // Relies on EnchantmentLevel's equality to decide whether this key and level are already
        // owned; on a match the book is kept.
        if (owned.contains(new EnchantmentLevel(enchant.getKey().getKey(), level))) {
            player.sendMessage(ChatColor.RED + "You already own this enchantment!");
            return;
        }

        owned.add(new EnchantmentLevel(enchant.getKey().getKey(), level));
        playerEnchantments.put(uuid, owned);

        player.sendMessage(ChatColor.YELLOW + "You stored " + getPrettyEnchantmentName(enchant.getKey().getKey()) + " " + level + " back into your enchantment list!");
        // One book is consumed per redemption, so a stack shrinks by one.
        item.setAmount(item.getAmount() - 1);

        List<EnchantmentLevel> enchants = playerEnchantments.computeIfAbsent(uuid, k -> new ArrayList<>());
        EnchantInventory(player, enchants);

        player.updateInventory();
    }


    public String getPrettyEnchantmentName(String enchantment) {
        // Example: "fire_aspect" becomes "Fire Aspect"; each underscore-separated part is
        // capitalised and the parts are joined with spaces.
        String[] parts = enchantment.split("_");

        return Arrays.stream(parts)
                .map(part -> part.substring(0, 1).toUpperCase() + part.substring(1).toLowerCase())
                .collect(Collectors.joining(" "));
    }

    /**
     * Rebuilds enchantments on every carried item from the list alone: all existing enchantments
     * are removed, then each listed one is added where it fits.
     */
    public void EnchantInventory(Player player, List<EnchantmentLevel> enchants) {
        ItemStack[] contents = player.getInventory().getContents();
        ItemStack[] armor = player.getInventory().getArmorContents();
        ItemStack offhand = player.getInventory().getItemInOffHand();

        List<ItemStack> allItems = new ArrayList<>();
        Collections.addAll(allItems, contents);
        Collections.addAll(allItems, armor);
        allItems.add(offhand);

        // Covers main inventory, armour and offhand, so all worn or held items are included.
        for (ItemStack item : allItems) {
            if (item == null || item.getType().isAir()) continue;

            item.removeEnchantments();

            for (EnchantmentLevel el : enchants) {
                Enchantment ench = Enchantment.getByName(el.enchantmentKey);
                if (ench == null) continue;

                int slot = StaticFunctions.getBestEquipmentSlot(item);
                // Skips an enchantment whose disabled entry is true for the slot this item would
                // be worn or held in.
                if (el.disabled.get(slot)) continue;

                if (ench.canEnchantItem(item)) {
                    // Applies a fixed level rather than the entry's stored level: the
                    // enchantment's maximum, except Protection 2, Power 3, Punch 1 and Sharpness 4
                    // (Sharpness, maximum 5, is applied at 4).
                    int level = ench.getMaxLevel();
                    if (ench == Enchantment.PROTECTION) {
                        level = 2;
                    } else if (ench == Enchantment.POWER) {
                        level = 3;
                    } else if (ench == Enchantment.PUNCH) {
                        level = 1;
                    } else if (ench == Enchantment.SHARPNESS) {
                        level = 4;
                    }
                    item.addEnchantment(ench, level);
                }
            }
        }

        // The items were changed in place, and writing the arrays back pushes those changes to the
        // live inventory.
        player.getInventory().setContents(contents);
        player.getInventory().setArmorContents(armor);
        player.getInventory().setItemInOffHand(offhand);
        player.updateInventory();
    }
}
