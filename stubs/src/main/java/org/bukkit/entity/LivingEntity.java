package org.bukkit.entity;

import org.bukkit.attribute.Attributable;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for the Paper API: an entity with health, attributes and potion effects. */
public interface LivingEntity extends Entity, Attributable, ProjectileSource {
    Player getKiller();

    boolean addPotionEffect(PotionEffect effect);

    void heal(double amount);
}
