package com.ixrilia.enchanted.wrappers;

import com.ixrilia.enchanted.StaticFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * One owned enchantment. Gson writes and reads it, so the field names are the file format.
 */
public class EnchantmentLevel {
    public String enchantmentKey;
    public int level;
    /**
     * One flag for each entry of StaticFunctions.equipment, indexed by getBestEquipmentSlot.
     */
    public List<Boolean> disabled;

    public EnchantmentLevel(String enchantmentKey, int level) {
        this(enchantmentKey, level, false);
    }

    public EnchantmentLevel(String enchantmentKey, int level, boolean disabled) {
        this.enchantmentKey = enchantmentKey;
        this.level = level;
        this.disabled = new ArrayList<>(Collections.nCopies(StaticFunctions.equipment.size(), disabled));
    }

    /**
     * Equal by key alone, so a lookup or removal with any level finds the owned entry.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EnchantmentLevel other && Objects.equals(enchantmentKey, other.enchantmentKey);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(enchantmentKey);
    }
}
