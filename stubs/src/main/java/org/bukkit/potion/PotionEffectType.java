package org.bukkit.potion;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** Stand-in for the Paper API: the potion effect type the plug-in gives. */
public abstract class PotionEffectType implements Keyed {
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType() {
        @Override
        public NamespacedKey getKey() {
            return NamespacedKey.minecraft("mining_fatigue");
        }
    };
}
