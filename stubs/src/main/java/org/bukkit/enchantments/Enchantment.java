package org.bukkit.enchantments;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the Paper API: the vanilla 1.21 enchantment registry. Each row gives the key, the
 * maximum level, the items it can go on (item kinds or the groups below) and its exclusive set.
 */
public abstract class Enchantment implements Keyed {
    private static final Map<String, String> GROUPS = Map.of(
            "armor", "helmet chestplate leggings boots",
            "mining_loot", "pickaxe shovel axe hoe",
            "mining", "mining_loot shears",
            "durability", "armor mining sword bow crossbow trident mace fishing_rod shield elytra flint_and_steel",
            "equippable", "armor elytra");
    private static final Map<String, String> EXCLUSIVE_SETS = Map.of(
            "damage", "sharpness smite bane_of_arthropods impaling density breach",
            "armor", "protection fire_protection blast_protection projectile_protection",
            "boots", "depth_strider frost_walker",
            "mining", "fortune silk_touch",
            "bow", "infinity mending",
            "crossbow", "multishot piercing",
            "riptide", "loyalty channeling");
    private static final String TABLE = """
            aqua_affinity 1 helmet -
            bane_of_arthropods 5 sword,axe,mace damage
            binding_curse 1 equippable -
            blast_protection 4 armor armor
            breach 4 mace damage
            channeling 1 trident -
            density 5 mace damage
            depth_strider 3 boots boots
            efficiency 5 mining -
            feather_falling 4 boots -
            fire_aspect 2 sword,mace -
            fire_protection 4 armor armor
            flame 1 bow -
            fortune 3 mining_loot mining
            frost_walker 2 boots boots
            impaling 5 trident damage
            infinity 1 bow bow
            knockback 2 sword -
            looting 3 sword -
            loyalty 3 trident -
            luck_of_the_sea 3 fishing_rod -
            lure 3 fishing_rod -
            mending 1 durability bow
            multishot 1 crossbow crossbow
            piercing 4 crossbow crossbow
            power 5 bow -
            projectile_protection 4 armor armor
            protection 4 armor armor
            punch 2 bow -
            quick_charge 3 crossbow -
            respiration 3 helmet -
            riptide 3 trident riptide
            sharpness 5 sword,axe damage
            silk_touch 1 mining_loot mining
            smite 5 sword,axe,mace damage
            soul_speed 3 boots -
            sweeping_edge 3 sword -
            swift_sneak 3 leggings -
            thorns 3 armor -
            unbreaking 3 durability -
            vanishing_curse 1 durability -
            wind_burst 3 mace -
            """;
    /**
     * Fixed at class load from the table above, unlike Paper, whose enchantments come from the
     * server registry and can include data-pack additions.
     */
    private static final Map<String, Enchantment> REGISTRY = new LinkedHashMap<>();

    static {
        for (String row : TABLE.strip().split("\n")) {
            String[] cell = row.strip().split(" ");
            REGISTRY.put(cell[0], new Vanilla(cell[0], Integer.parseInt(cell[1]), expand(cell[2].replace(',', ' ')),
                    Set.of(EXCLUSIVE_SETS.getOrDefault(cell[3], "").split(" "))));
        }
    }

    public static final Enchantment PROTECTION = getByName("protection");
    public static final Enchantment POWER = getByName("power");
    public static final Enchantment PUNCH = getByName("punch");
    public static final Enchantment SHARPNESS = getByName("sharpness");

    public abstract int getMaxLevel();

    public abstract boolean isCursed();

    public abstract boolean canEnchantItem(ItemStack item);

    public abstract boolean conflictsWith(Enchantment other);

    public static Enchantment getByName(String name) {
        return name == null ? null : REGISTRY.get(name.toLowerCase(Locale.ROOT).replaceFirst("^minecraft:", ""));
    }

    public static Enchantment[] values() {
        return REGISTRY.values().toArray(new Enchantment[0]);
    }

    private static Set<String> expand(String kinds) {
        Set<String> all = new HashSet<>();
        for (String kind : kinds.split(" ")) {
            all.add(kind);
            if (GROUPS.containsKey(kind)) all.addAll(expand(GROUPS.get(kind)));
        }
        return all;
    }

    private static final class Vanilla extends Enchantment {
        private final NamespacedKey key;
        private final int maxLevel;
        private final Set<String> itemKinds;
        private final Set<String> exclusiveSet;

        Vanilla(String key, int maxLevel, Set<String> itemKinds, Set<String> exclusiveSet) {
            this.key = NamespacedKey.minecraft(key);
            this.maxLevel = maxLevel;
            this.itemKinds = itemKinds;
            this.exclusiveSet = exclusiveSet;
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }

        @Override
        public int getMaxLevel() {
            return maxLevel;
        }

        @Override
        public boolean isCursed() {
            // Judged by the key's suffix, unlike Paper, which checks the curse enchantment tag.
            return key.getKey().endsWith("_curse");
        }

        /** The item's kind is its material name without the tier, e.g. DIAMOND_SWORD is a sword. */
        @Override
        public boolean canEnchantItem(ItemStack item) {
            // Matches by material name, unlike Paper, which checks the enchantment's
            // supported-items item tag.
            Material type = item.getType();
            return itemKinds.contains(type.name().toLowerCase(Locale.ROOT)
                    .replaceFirst("^(wooden|stone|iron|golden|diamond|netherite|leather|chainmail|turtle)_", ""));
        }

        @Override
        public boolean conflictsWith(Enchantment other) {
            return other == this || exclusiveSet.contains(other.getKey().getKey())
                    || (other instanceof Vanilla vanilla && vanilla.exclusiveSet.contains(key.getKey()));
        }

        @Override
        public String toString() {
            return key.getKey();
        }
    }
}
