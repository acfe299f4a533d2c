package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/** Stand-in for the Paper API: a namespace and a key, written namespace:key. */
public final class NamespacedKey {
    private final String namespace;
    private final String key;

    /**
     * Accepts any strings, unlike Bukkit, which rejects invalid namespace or key characters.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
