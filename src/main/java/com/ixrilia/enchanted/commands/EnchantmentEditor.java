/*
 * Builds a chest menu where a player turns owned enchantments on or off for each equipment type,
 * then re-applies the result to every item they carry. onCommand opens the main page.
 * onInventoryClick recognises the three menus by title prefix, cancels the click, and routes it to
 * paging, the equipment selector, the curses viewer or a toggle. State lives in the injected maps:
 * the owned list per player and the selected equipment index. That index points both into
 * StaticFunctions.equipment and into each EnchantmentLevel's disabled list. Main-page clicks that
 * do not return early end with EnchantInventory rewriting item enchantments from that state.
 */
package com.ixrilia.enchanted.commands;

import com.ixrilia.enchanted.StaticFunctions;
import com.ixrilia.enchanted.wrappers.CustomEnchant;
import com.ixrilia.enchanted.wrappers.CustomEnchantsRegistry;
import com.ixrilia.enchanted.wrappers.EnchantmentLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantmentEditor implements CommandExecutor, Listener {
    /**
     * Owned enchantments per player UUID; the GUI and commands create an empty list on first
     * access.
     */
    private final Map<UUID, List<EnchantmentLevel>> playerEnchantments;
    /**
     * Equipment index each player is editing, defaulting to 0; it must stay valid both for
     * StaticFunctions.equipment and for every EnchantmentLevel.disabled list.
     */
    private final Map<UUID, Integer> selectedEquipment;
    /**
     * Custom enchantments per player, read only by the curses viewer to mark which registry
     * entries are owned.
     */
    private final Map<UUID, List<CustomEnchant>> customEnchants;
    private final JuggernautManager juggernautManager;

    /**
     * The maps are stored as given, not copied, so edits made here are visible to whoever passed
     * them in.
     */
    public EnchantmentEditor(Map<UUID, List<EnchantmentLevel>> playerEnchantments, Map<UUID, Integer> selectedEquipment, Map<UUID, List<CustomEnchant>> customEnchants, JuggernautManager juggernautManager) {
        this.playerEnchantments = playerEnchantments;
        this.selectedEquipment = selectedEquipment;
        this.customEnchants = customEnchants;
        this.juggernautManager = juggernautManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can run this command!");
            return true;
        }

        Player player = (Player) sender;

        // Juggernauts are turned away before any menu opens.
        if (juggernautManager.isJuggernaut(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "Juggernauts cannot use the Enchantment Editor.");
            return true;
        }

        // Page 0 is raised to 1 by the clamp inside openEnchantGUI.
        openEnchantGUI(player, 0);
        return true;
    }

    private void openEnchantGUI(Player player, int page) {
        UUID uuid = player.getUniqueId();
        // computeIfAbsent stores the empty list, so later lookups and EnchantInventory see the
        // same list object.
        List<EnchantmentLevel> owned = playerEnchantments.computeIfAbsent(uuid, k -> new ArrayList<>());
        // Keyed by enchantment key so each book slot can look up ownership directly.
        Map<String, EnchantmentLevel> ownedMap = new HashMap<>();
        for (EnchantmentLevel el : owned) {
            ownedMap.put(el.enchantmentKey, el);
        }

        Integer equipment = selectedEquipment.computeIfAbsent(uuid, k -> 0);
        // Slot order comes from this list: non-curse enchantments that fit a sample item of the
        // selected equipment, minus excluded ones. The click handler rebuilds the same list in the
        // same order to map a slot back to an enchantment.
        List<Enchantment> allValidEnchantments = Arrays.stream(Enchantment.values())
        .filter(e -> !e.isCursed())
        .filter(e -> e.canEnchantItem(new ItemStack(StaticFunctions.equipment.get(equipment))))
        .filter(e -> !StaticFunctions.isExcluded(e))
        .collect(Collectors.toList());

        int itemsPerPage = 27;
        // For example, 30 enchantments give ceil(30 / 27) = 2 pages.
        int totalPages = (int) Math.ceil((double) allValidEnchantments.size() / itemsPerPage);

        if (page < 1)
            page = 1;
        if (page > totalPages)
            page = totalPages;

        // The click handler parses the page number back out of this title, so changing its format
        // breaks paging.
        Inventory gui = Bukkit.createInventory(null, 36, ChatColor.DARK_PURPLE + "Your Enchantments (Page " + page + ")");

        // Page 2 with 30 enchantments gives start 27 and end min(54, 30) = 30, filling slots 0 to
        // 2.
        int start = (page - 1) * itemsPerPage;
        int end = Math.min(start + itemsPerPage, allValidEnchantments.size());

        for (int i = start; i < end; i++) {
            Enchantment enchant = allValidEnchantments.get(i);
            String key = enchant.getKey().getKey();

            if (ownedMap.containsKey(key)) {
                EnchantmentLevel el = ownedMap.get(key);
                // The disabled flag is read at the selected equipment index, so each equipment
                // type keeps its own on/off state.
                boolean isDisabled = el.disabled.get(equipment);

                // A plain book marks an owned enchantment that is disabled; an enchanted book
                // marks one that is enabled.
                ItemStack book = new ItemStack(isDisabled ? Material.BOOK : Material.ENCHANTED_BOOK);
                ItemMeta meta = book.getItemMeta();

                meta.setDisplayName(ChatColor.AQUA + getPrettyEnchantmentName(key));
                meta.setLore(Collections.singletonList(isDisabled
                        ? ChatColor.RED + "Disabled - Click to Enable"
                        : ChatColor.GREEN + "Enabled - Click to Disable"));
                book.setItemMeta(meta);
                // Subtracting start keeps every page's books in slots 0 to 26.
                gui.setItem(i - start, book);
            } else {
                // Enchantments the player does not own appear as a locked barrier.
                ItemStack barrier = new ItemStack(Material.BARRIER);
                ItemMeta meta = barrier.getItemMeta();
                meta.setDisplayName(ChatColor.GRAY + getPrettyEnchantmentName(key));
                meta.setLore(Collections.singletonList(ChatColor.RED + "Locked"));
                barrier.setItemMeta(meta);
                gui.setItem(i - start, barrier);
            }
        }

        // Slot 27 is previous and slot 35 is next; each arrow appears only when that direction
        // exists.
        if (page > 1) {
            ItemStack prev = new ItemStack(Material.ARROW);
            ItemMeta prevMeta = prev.getItemMeta();
            prevMeta.setDisplayName(ChatColor.YELLOW + "Previous Page");
            prev.setItemMeta(prevMeta);
            gui.setItem(27, prev);
        }

        if (page < totalPages) {
            ItemStack next = new ItemStack(Material.ARROW);
            ItemMeta nextMeta = next.getItemMeta();
            nextMeta.setDisplayName(ChatColor.YELLOW + "Next Page");
            next.setItemMeta(nextMeta);
            gui.setItem(35, next);
        }

        // Slot 30 shows the current equipment and opens the selector when clicked.
        ItemStack selector = new ItemStack(StaticFunctions.equipment.get(equipment));
        ItemMeta selectorMeta = selector.getItemMeta();
        selectorMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Select equipment to edit");
        selector.setItemMeta(selectorMeta);
        gui.setItem(30, selector);

        // Slot 32 opens the curses viewer.
        ItemStack enchantedBook = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta enchantedBookMeta = selector.getItemMeta();
        enchantedBookMeta.setDisplayName("§4View curses");
        enchantedBook.setItemMeta(enchantedBookMeta);
        gui.setItem(32, enchantedBook);

        player.openInventory(gui);
    }

    /**
     * One option per equipment entry, in list order from slot 0, so a slot number equals the
     * equipment index stored on click. Slot 18 returns to the main page.
     */
    private void openEquipmentSelector(Player player) {
        Inventory gui = Bukkit.createInventory(null, 27, ChatColor.DARK_PURPLE + "Select equipment");

        Integer startIndex = 0;
        for (Material mat : StaticFunctions.equipment) {
            ItemStack option = new ItemStack(mat);
            ItemMeta optionMeta = option.getItemMeta();
            optionMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Select " + materialString(mat));
            option.setItemMeta(optionMeta);
            gui.setItem(startIndex++, option);
        }

        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Return");
        back.setItemMeta(backMeta);
        gui.setItem(18, back);

        player.openInventory(gui);
    }

    /**
     * Display-only menu listing vanilla curses followed by registry custom enchantments, each
     * marked by whether the player owns it.
     */
    private void openCursesViewer(Player player) {
        Inventory gui = Bukkit.createInventory(null, 27, ChatColor.DARK_PURPLE + "View curses");

        // A vanilla enchantment counts as a curse when its key contains "curse".
        List<Enchantment> vanillaCurses = Arrays.stream(Enchantment.values()).filter((enchant) -> enchant.getKey().getKey().contains("curse")).toList();
        List<Enchantment> ownedEnchants = new ArrayList<>();
        // Owned keys are resolved through Enchantment.getByName so they can be compared with the
        // curse list.
        for (EnchantmentLevel el : playerEnchantments.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>())) {
            ownedEnchants.add(Enchantment.getByName(el.enchantmentKey));
        }
        List<CustomEnchant> ownedCustomEnchants = this.customEnchants.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());

        Integer startIndex = 0;
        for (Enchantment enchantment : vanillaCurses) {
            ItemStack book = new ItemStack(!(ownedEnchants.contains(enchantment)) ? Material.BOOK : Material.ENCHANTED_BOOK);
            ItemMeta meta = book.getItemMeta();
            meta.setDisplayName(ChatColor.RED + getPrettyEnchantmentName(enchantment.getKey().getKey()));
            meta.setLore(Collections.singletonList(!ownedEnchants.contains(enchantment) ? ChatColor.GREEN + "Disabled" : ChatColor.RED + "Enabled"));
            book.setItemMeta(meta);
            gui.setItem(startIndex++, book);
        }

        // Custom enchantments take the slots directly after the vanilla curses.
        for (CustomEnchant enchantment : CustomEnchantsRegistry.ALL_ENCHANTS) {
            ItemStack book = new ItemStack(!(ownedCustomEnchants.contains(enchantment)) ? Material.BOOK : Material.ENCHANTED_BOOK);
            ItemMeta meta = book.getItemMeta();
            meta.setDisplayName(ChatColor.RED + enchantment.getName());
            meta.setLore(Collections.singletonList(!ownedCustomEnchants.contains(enchantment) ? ChatColor.GREEN + "Disabled" : ChatColor.RED + "Enabled"));
            book.setItemMeta(meta);
            gui.setItem(startIndex++, book);
        }

        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Return");
        back.setItemMeta(backMeta);
        gui.setItem(18, back);

        player.openInventory(gui);
    }

    /**
     * Gives the selector label for each equipment material, with a fallback text for any other
     * material.
     */
    private String materialString(Material material) {
        if (material == Material.MACE) {
            return "mace";
        } else if (material == Material.TRIDENT) {
            return "trident";
        } else if (material == Material.DIAMOND_SWORD) {
            return "swords";
        } else if (material == Material.DIAMOND_PICKAXE) {
            return "tools";
        } else if (material == Material.BOW) {
            return "bow";
        } else if (material == Material.DIAMOND_HELMET) {
            return "helmet";
        } else if (material == Material.DIAMOND_CHESTPLATE) {
            return "chestplate";
        } else if (material == Material.DIAMOND_LEGGINGS) {
            return "leggings";
        } else if (material == Material.DIAMOND_BOOTS) {
            return "boots";
        } else
            return  "NAME MISSING | PLEASE REPORT THIS TO THE DEVELOPER";
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player))
            return;
        Player player = (Player) event.getWhoClicked();

        String title = event.getView().getTitle();
        // Clicks in any other inventory are left untouched.
        if (!title.startsWith(ChatColor.DARK_PURPLE + "Your Enchantments") && !title.startsWith(ChatColor.DARK_PURPLE + "Select equipment") && !title.startsWith(ChatColor.DARK_PURPLE + "View curses"))
            return;

        // Cancelling keeps the display items from being taken or moved.
        event.setCancelled(true);

        UUID uuid = player.getUniqueId();
        Integer equipment = selectedEquipment.computeIfAbsent(uuid, k -> 0);
        // getOrDefault does not store anything, so a player without a list gets a throwaway one
        // here.
        List<EnchantmentLevel> owned = playerEnchantments.getOrDefault(uuid, new ArrayList<>());
        Map<String, EnchantmentLevel> ownedMap = new HashMap<>();
        // Only owned enchantments that can go on the selected equipment enter the map, so others
        // count as not owned for toggling.
        for (EnchantmentLevel el : owned) {
            if (Enchantment.getByName(el.enchantmentKey).canEnchantItem(new ItemStack(StaticFunctions.equipment.get(equipment)))) {
                ownedMap.put(el.enchantmentKey, el);
            }
        }

        // This filtered list is what conflict checks run against.
        owned = owned.stream().filter(e -> {
            Enchantment enchant = Enchantment.getByName(e.enchantmentKey);
            return enchant != null && enchant.canEnchantItem(new ItemStack(StaticFunctions.equipment.get(equipment)));
        }).collect(Collectors.toList());

        int page = 1;
        // "Your Enchantments (Page 2)" splits to "2)", which becomes 2. The other two titles lack
        // "Page ", so parsing throws and page stays 1.
        try {
            page = Integer.parseInt(ChatColor.stripColor(title).split("Page ")[1].replace(")", ""));
        } catch (Exception ignored) {
        }

        int slot = event.getRawSlot();
        // Maps a book slot back to a list position, e.g. page 2, slot 5 gives 27 + 5 = 32.
        int index = (page - 1) * 27 + slot;

        // Main enchantment page.
        if (!(title.startsWith(ChatColor.DARK_PURPLE + "Select equipment") || title.startsWith(ChatColor.DARK_PURPLE + "View curses"))) {
            // This list must match openEnchantGUI's filters and order, or clicks hit the wrong
            // enchantment.
            List<Enchantment> allValidEnchantments = Arrays.stream(Enchantment.values())
            .filter(e -> !e.isCursed())
            .filter(e -> e.canEnchantItem(new ItemStack(StaticFunctions.equipment.get(equipment))))
            .filter(e -> !StaticFunctions.isExcluded(e))
            .collect(Collectors.toList());

            if (slot == 30) {
                openEquipmentSelector(player);
                return;
            }
            if (slot == 32) {
                this.openCursesViewer(player);
                return;
            }
            if (slot == 27 && page > 1) {
                openEnchantGUI(player, page - 1);
                return;
            } else if (slot == 35 && page * 27 < allValidEnchantments.size()) {
                openEnchantGUI(player, page + 1);
                return;
            }

            // Only book slots whose index falls inside the list are treated as toggles.
            if (slot >= 0 && slot < 27 && index < allValidEnchantments.size()) {
                Enchantment enchant = allValidEnchantments.get(index);
                String key = enchant.getKey().getKey();
                EnchantmentLevel el = ownedMap.get(key);
                // The flag flips only if the enchantment is owned for this equipment and no other
                // enabled owned enchantment conflicts with it.
                if (ownedMap.containsKey(key) && enchantmentConflicts(owned, Enchantment.getByName(el.enchantmentKey), equipment) == null) {
                    if (el.disabled != null && equipment < el.disabled.size()) {
                        el.disabled.set(equipment, !el.disabled.get(equipment));
                    } else {
                        System.err.println("Toggle failed \u2014 equipment index or list is invalid.");
                    }
                    // Reopening redraws the books with their new state.
                    openEnchantGUI(player, page);
                } else if (!ownedMap.containsKey(key)) {
                    player.sendMessage("§aYou don't own this enchantment!");
                } else {
                    player.sendMessage("§aYou can't enable §e" + getPrettyEnchantmentName(key) + "§a due to it conflicting with: §e" + getPrettyEnchantmentName(enchantmentConflicts(owned, Enchantment.getByName(el.enchantmentKey), equipment)) + "§a!");
                }
            }

            // Every main-page click that reaches here re-applies enchantments to the whole
            // inventory.
            List<EnchantmentLevel> enchants = playerEnchantments.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());
            EnchantInventory(player, enchants);
        } else {
            // Slot 18 is the Return arrow in both submenus.
            if (slot == 18) {
                openEnchantGUI(player, 0);
            }

            if ((slot >= 0 && slot <= 8)) {
                if (title.startsWith(ChatColor.DARK_PURPLE + "Select equipment")) {
                    // The clicked slot becomes the equipment index, and the main page reopens at
                    // page 1.
                    selectedEquipment.put(uuid, slot);
                    openEnchantGUI(player, 0);
                } else {
                    // Clicks on books in the curses viewer do nothing.
                    return;
                }
            }
        }
    }

    /**
     * Turns "fire_aspect" into "Fire Aspect". Each underscore-separated part must be non-empty,
     * since substring(0, 1) needs at least one character.
     */
    public String getPrettyEnchantmentName(String enchantment) {
        String[] parts = enchantment.split("_");
        return Arrays.stream(parts)
        .map(part -> part.substring(0, 1).toUpperCase() + part.substring(1).toLowerCase())
        .collect(Collectors.joining(" "));
    }

    /**
     * Returns the key of the first enchantment in the list, other than the given one, that
     * conflicts with it and is enabled at this equipment index, or null if none does.
     */
    private String enchantmentConflicts(List<EnchantmentLevel> enchants, Enchantment enchantment, Integer index) {
        for (EnchantmentLevel el : enchants) {
            if (Enchantment.getByName(el.enchantmentKey).conflictsWith(enchantment) && Enchantment.getByName(el.enchantmentKey) != enchantment && !(el.disabled.get(index))) {
                return el.enchantmentKey;
            }
        }
        return null;
    }

    /**
     * Rebuilds enchantments on the main inventory, armor and offhand from the player's owned list.
     */
    public void EnchantInventory(Player player, List<EnchantmentLevel> enchants) {
        ItemStack[] contents = player.getInventory().getContents();
        ItemStack[] armor = player.getInventory().getArmorContents();
        ItemStack offhand = player.getInventory().getItemInOffHand();

        List<ItemStack> allItems = new ArrayList<>();
        Collections.addAll(allItems, contents);
        Collections.addAll(allItems, armor);
        allItems.add(offhand);

        for (ItemStack item : allItems) {
            if (item == null || item.getType().isAir()) continue;

            // All existing enchantments are stripped first, so afterwards the item holds only
            // owned, enabled, applicable ones.
            item.removeEnchantments();
            for (EnchantmentLevel el : enchants) {
                Enchantment ench = Enchantment.getByName(el.enchantmentKey);
                if (ench == null)
                    continue;

                // The item's own equipment index decides which disabled flag applies, independent
                // of the slot being edited in the menu.
                int slot = StaticFunctions.getBestEquipmentSlot(item);

                if (el.disabled.get(slot)) {
                    continue;
                }

                if (ench.canEnchantItem(item)) {
                    // Some enchantments are capped below their vanilla maximum level
                    int level = ench.getMaxLevel();
                    // Sharpness, for example, goes on at level 4 instead of its vanilla maximum of
                    // 5; Protection goes on at 2 instead of 4.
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

        // Writing the arrays back and calling updateInventory pushes the changed stacks to the
        // player.
        player.getInventory().setContents(contents);
        player.getInventory().setArmorContents(armor);
        player.getInventory().setItemInOffHand(offhand);
        player.updateInventory();
    }
}
