package org.bukkit.entity;

/** Stand-in for the Paper API: an arrow. */
public interface Arrow extends Projectile {
}
