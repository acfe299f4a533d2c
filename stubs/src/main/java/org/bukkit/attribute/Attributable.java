package org.bukkit.attribute;

/** Stand-in for the Paper API: something that has attributes. */
public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
