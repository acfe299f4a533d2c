/*
 * Pairs a player UUID with enchantment levels; the constructor keeps the given list reference
 * without copying it.
 */
package com.ixrilia.enchanted.wrappers;

import java.util.List;
import java.util.UUID;

public class PlayerEnchantmentData{
    public UUID uuid;
    public List<EnchantmentLevel> enchantments;

    public PlayerEnchantmentData(UUID uuid, List<EnchantmentLevel> enchantments){
        this.uuid = uuid;
        this.enchantments = enchantments;
    }
}
