package org.bukkit.event;

/** Stand-in for the Paper API: something that happened, passed to every matching EventHandler. */
public abstract class Event {
}
