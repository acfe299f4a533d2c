package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/** Stand-in for the Paper API: a living entity dies; its killer, if any, is LivingEntity.getKiller. */
public class EntityDeathEvent extends EntityEvent {
    public EntityDeathEvent(LivingEntity entity) {
        super(entity);
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }
}
