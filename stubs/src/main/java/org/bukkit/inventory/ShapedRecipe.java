package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** Stand-in for the Paper API: a recipe of up to three rows, each letter one ingredient. */
public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, ItemStack> ingredients = new LinkedHashMap<>();
    private String[] rows;

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ShapedRecipe shape(String... shape) {
        rows = shape.clone();
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    /**
     * Any letter is stored here, even one absent from the shape; Bukkit throws
     * IllegalArgumentException for such a letter.
     */
    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, new ItemStack(ingredient));
        return this;
    }

    public Map<Character, ItemStack> getIngredientMap() {
        return new LinkedHashMap<>(ingredients);
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }
}
