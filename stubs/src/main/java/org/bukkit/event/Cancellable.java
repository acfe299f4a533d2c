package org.bukkit.event;

/** Stand-in for the Paper API: an event whose effect the server skips or undoes when cancelled. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
