package org.bukkit;

/** Stand-in for the Paper API: a position in a world. */
public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    @Override
    public String toString() {
        // Plain name and coordinates, unlike Bukkit's Location{world=...} form.
        return world.getName() + " " + x + " " + y + " " + z;
    }
}
