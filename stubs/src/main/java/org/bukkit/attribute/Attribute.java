package org.bukkit.attribute;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** Stand-in for the Paper API: the attribute the plug-in changes. */
public interface Attribute extends Keyed {
    Attribute MOVEMENT_SPEED = () -> NamespacedKey.minecraft("movement_speed");
}
