package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the Paper API: a stack of one material with its meta. */
public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private StandinMeta meta = new StandinMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy: changes reach the stack only through setItemMeta. Enchanted books get EnchantmentStorageMeta. */
    public ItemMeta getItemMeta() {
        return meta.copy(type == Material.ENCHANTED_BOOK);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = ((StandinMeta) itemMeta).copy(false);
        return true;
    }

    public boolean hasItemMeta() {
        return !meta.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return new LinkedHashMap<>(meta.enchants);
    }

    /** Refuses, as Paper does, an enchantment that cannot go on this item or a level outside 1 to its maximum. */
    public void addEnchantment(Enchantment ench, int level) {
        if (level < 1 || level > ench.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level
                    + ", bounds are 1 to " + ench.getMaxLevel() + ")");
        }
        if (!ench.canEnchantItem(this)) {
            throw new IllegalArgumentException("Specified enchantment cannot be applied to this itemstack");
        }
        meta.enchants.put(ench, level);
    }

    public void removeEnchantments() {
        meta.enchants.clear();
    }

    public short getDurability() {
        return (short) meta.damage;
    }

    public void setDurability(short durability) {
        meta.damage = durability;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta.copy(false);
        return copy;
    }
}
