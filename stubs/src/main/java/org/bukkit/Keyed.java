package org.bukkit;

/** Stand-in for the Paper API: something named by a NamespacedKey. */
public interface Keyed {
    NamespacedKey getKey();
}
