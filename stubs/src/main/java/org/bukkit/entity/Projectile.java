package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for the Paper API: a projectile and who shot it. */
public interface Projectile extends Entity {
    ProjectileSource getShooter();
}
