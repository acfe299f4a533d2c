/*
 * Holds a fixed list of custom curses, each with a name, a short description and a number, and
 * finds an entry by its name.
 */
package com.ixrilia.enchanted.wrappers;

import java.util.List;

public class CustomEnchantsRegistry {
    /**
     * List.of makes this list unmodifiable, and lookups scan it in this order.
     */
    public static final List<CustomEnchant> ALL_ENCHANTS = List.of(
            new CustomEnchant("Curse of Remedy", "reverse thorns", 1d),
            new CustomEnchant("Curse of Leisure", "sprint speed decreased", 0.1d),
            new CustomEnchant("Curse of Fragility", "reverse unbreaking", 1d),
            new CustomEnchant("Curse of Bluntness", "reverse sharpness", 1d),
            new CustomEnchant("Curse of Stagnation", "reverse efficiency", 1d),
            new CustomEnchant("Curse of Vulnerability", "reverse Protection", 0.05d),
            new CustomEnchant("Curse of Crumbling", "reverse Feather Falling", 1.5d),
            new CustomEnchant("Curse of Frayedness", "reverse Power", 1d)
    );

    /**
     * The match ignores case, so "curse of remedy" returns the Curse of Remedy entry; callers must
     * handle the null result.
     */
    public static CustomEnchant getByName(String name) {
        return ALL_ENCHANTS.stream()
                .filter(e -> e.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null); // returns null if no match found
    }

}
