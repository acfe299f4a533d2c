package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for the Paper API: an entity is damaged by another entity (a player or an arrow). */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
