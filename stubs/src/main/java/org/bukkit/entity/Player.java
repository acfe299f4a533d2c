package org.bukkit.entity;

/** Stand-in for the Paper API: a player, implemented by standin.StandinPlayer. */
public interface Player extends HumanEntity {
    void updateInventory();
}
