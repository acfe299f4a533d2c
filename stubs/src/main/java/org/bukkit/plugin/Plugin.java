package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/** Stand-in for the Paper API: a loaded plug-in. */
public interface Plugin {
    String getName();

    File getDataFolder();

    Logger getLogger();

    Server getServer();

    void onEnable();

    void onDisable();
}
