package org.bukkit.attribute;

/** Stand-in for the Paper API: one attribute of one entity. */
public interface AttributeInstance {
    double getBaseValue();

    void setBaseValue(double value);
}
