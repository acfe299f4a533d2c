package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for the Paper API: an entity takes damage; the server applies what is left after the listeners. */
public class EntityDamageEvent extends EntityEvent {
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, FALL
    }
}
