// Stand-in for the Paper server's API: a mutable 3D vector; add, subtract and multiply change it.
package org.bukkit.util;

import java.util.Locale;

public final class Vector {
    private double x;
    private double y;
    private double z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector add(Vector other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }

    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    @Override
    public String toString() {
        // Three decimals separated by spaces; Bukkit's Vector prints the full values joined by
        // commas.
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", x, y, z);
    }
}
