/*
 * Keeps name, lore, enchantments, book-stored enchantments and damage as plain fields; copy builds
 * a Book only when asked, yet every copy carries the stored map along.
 */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the Paper server's item meta: everything an ItemStack carries besides type and amount. */
class StandinMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    final Map<Enchantment, Integer> stored = new LinkedHashMap<>();
    int damage;

    StandinMeta copy(boolean book) {
        StandinMeta copy = book ? new Book() : new StandinMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants.putAll(enchants);
        copy.stored.putAll(stored);
        copy.damage = damage;
        return copy;
    }

    boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && stored.isEmpty() && damage == 0;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    static class Book extends StandinMeta implements EnchantmentStorageMeta {
        @Override
        public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            if (!ignoreLevelRestriction && (level < 1 || level > ench.getMaxLevel())) return false;
            return !Integer.valueOf(level).equals(stored.put(ench, level));
        }

        @Override
        public Map<Enchantment, Integer> getStoredEnchants() {
            return new LinkedHashMap<>(stored);
        }
    }
}
