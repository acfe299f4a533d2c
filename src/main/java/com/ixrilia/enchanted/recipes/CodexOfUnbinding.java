/*
 * Builds an enchanted book named Codex of unbinding that carries fixed lore, and registers a 3x3
 * shaped crafting recipe that produces it. Registration happens during construction, so creating
 * an instance is what makes the recipe craftable.
 */
package com.ixrilia.enchanted.recipes;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class CodexOfUnbinding {

    /**
     * Players can rename a book but not give it lore, so CodexUseListener checks for this lore.
     */
    public static final List<String> LORE = Arrays.asList("A single, heavy volume bound in ironwood",
            "and sealed with three chains of cold-wrought silver.",
            "Its weight far exceeds its size, and the air around it",
            "often smells faintly of sulfur and ozone.");

    private final JavaPlugin plugin;

    public CodexOfUnbinding(JavaPlugin plugin){
        this.plugin = plugin;
        // Registration runs inside the constructor, so each new instance calls registerRecipes
        // again with the same key.
        registerRecipes();
    }

    private void registerRecipes(){
        // The name and lore are set on the meta object and only reach the item once setItemMeta
        // writes the meta back.
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName("Codex of unbinding");
        itemMeta.setLore(LORE);
        item.setItemMeta(itemMeta);

        NamespacedKey key = new NamespacedKey(plugin, "codex_of_unbinding");

        ShapedRecipe recipe = new ShapedRecipe(key, item);
        // The grid reads row by row: diamond blocks in the four corners, totems above and below
        // the centre, netherite ingots to its left and right, and a plain book in the middle.
        recipe.shape("NWN", "SBS", "NWN");

        recipe.setIngredient('N', Material.DIAMOND_BLOCK);
        recipe.setIngredient('W', Material.TOTEM_OF_UNDYING);
        recipe.setIngredient('S', Material.NETHERITE_INGOT);
        recipe.setIngredient('B', Material.BOOK);


        Bukkit.addRecipe(recipe);
    }
}
