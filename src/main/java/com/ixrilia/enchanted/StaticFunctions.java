package com.ixrilia.enchanted;

import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * Shared helpers that map items onto the nine equipment slots.
 */
public class StaticFunctions {

    // Slot order: 0 = mace, 1 = trident, 2 = diamond sword, 3 = diamond pick, 4 = bow, 5 = diamond helmet, 6 = diamond chest, 7 = diamond pants, 8 = diamond boots.
    public static final List<Material> equipment = List.of(Material.MACE, Material.TRIDENT, Material.DIAMOND_SWORD,
            Material.DIAMOND_PICKAXE, Material.BOW, Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE,
            Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS);

    /**
     * Only the key part is compared, so any namespace with "density" or "breach" matches.
     */
    public static boolean isExcluded(Enchantment enchantment) {
        String key = enchantment.getKey().getKey();
        return key.equals("density") || key.equals("breach");
    }

    /**
     * Slots are tried in index order. At each index an exact match is checked first, then a name
     * test, and the first hit wins. For example, NETHERITE_SWORD gives 2, IRON_AXE gives 3 through
     * isTool, and CROSSBOW gives 4 because it ends with "BOW".
     */
    public static int getBestEquipmentSlot(ItemStack item) {
        Material type = item.getType();
        for (int i = 0; i < equipment.size(); i++) {
            Material expected = equipment.get(i);
            if (type == expected) return i;
            // Fallback for tools/armor that may not be exact (e.g., any axe, etc.)
            if (i == 0 && type.toString().contains("MACE")) return i;
            if (i == 1 && type.toString().contains("TRIDENT")) return i;
            if (i == 2 && type.toString().contains("SWORD")) return i;
            if (i == 3 && isTool(type)) return i;
            if (i == 4 && type.toString().endsWith("BOW")) return i;
            if (i == 5 && type.toString().contains("HELMET")) return i;
            if (i == 6 && type.toString().contains("CHESTPLATE")) return i;
            if (i == 7 && type.toString().contains("LEGGINGS")) return i;
            if (i == 8 && type.toString().contains("BOOTS")) return i;
        }
        // Callers cannot tell an unmatched item from a real mace.
        return 0; // Default to mace slot if no match
    }

    private static final Set<Material> TOOLS = Set.of(
            // Axes
            Material.WOODEN_AXE, Material.STONE_AXE, Material.IRON_AXE, Material.GOLDEN_AXE, Material.DIAMOND_AXE, Material.NETHERITE_AXE,
            // Pickaxes
            Material.WOODEN_PICKAXE, Material.STONE_PICKAXE, Material.IRON_PICKAXE, Material.GOLDEN_PICKAXE, Material.DIAMOND_PICKAXE, Material.NETHERITE_PICKAXE,
            // Shovels
            Material.WOODEN_SHOVEL, Material.STONE_SHOVEL, Material.IRON_SHOVEL, Material.GOLDEN_SHOVEL, Material.DIAMOND_SHOVEL, Material.NETHERITE_SHOVEL,
            // Hoes
            Material.WOODEN_HOE, Material.STONE_HOE, Material.IRON_HOE, Material.GOLDEN_HOE, Material.DIAMOND_HOE, Material.NETHERITE_HOE
    );

    public static boolean isTool(Material item) {
        // A null material counts as not a tool.
        return item != null && TOOLS.contains(item);
    }
}
