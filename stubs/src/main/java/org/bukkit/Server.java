/*
 * Declares only a small subset of Bukkit's Server methods.
 */
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;

/** Stand-in for the Paper API: the server, implemented by standin.StandinServer. */
public interface Server {
    PluginManager getPluginManager();

    PluginCommand getPluginCommand(String name);

    Player getPlayer(String name);

    int broadcastMessage(String message);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    boolean addRecipe(Recipe recipe);

    Logger getLogger();
}
