package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for the Paper API: any entity in a world. */
public interface Entity extends CommandSender {
    UUID getUniqueId();

    World getWorld();

    Location getLocation();
}
