/*
 * Pairs a player UUID with custom enchant names; the constructor keeps the given list reference
 * without copying it.
 */
package com.ixrilia.enchanted.wrappers;

import java.util.List;
import java.util.UUID;

public class PlayerCustomEnchantData {

    public UUID uuid;
    public List<String> enchantNames;

    public PlayerCustomEnchantData(UUID uuid, List<String> enchantNames) {
        this.uuid = uuid;
        this.enchantNames = enchantNames;
    }
}
