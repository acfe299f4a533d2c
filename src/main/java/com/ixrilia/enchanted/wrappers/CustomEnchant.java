package com.ixrilia.enchanted.wrappers;

/**
 * One of the plug-in's own curses. CustomEnchantsRegistry holds the single instance of each, so
 * lists compare instances.
 */
public class CustomEnchant {
    private final String name;
    private final String description;
    private final double value;

    public CustomEnchant(String name, String description, double value) {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * The curse's strength, read by its listener as a multiplier or a step.
     */
    public double getValue() {
        return value;
    }
}
