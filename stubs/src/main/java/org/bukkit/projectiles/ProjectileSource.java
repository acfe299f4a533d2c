package org.bukkit.projectiles;

/** Stand-in for the Paper API: something that can shoot projectiles. */
public interface ProjectileSource {
}
