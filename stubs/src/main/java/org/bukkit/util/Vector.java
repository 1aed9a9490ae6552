// Stand-in for the Paper 1.21 API and server (stubs/, see README), not the real one.
package org.bukkit.util;

public class Vector {
    private double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public double lengthSquared() { return x * x + y * y + z * z; }

    public Vector multiply(double m) {
        x *= m; y *= m; z *= m;
        return this;
    }

    public Vector normalize() { return multiply(1.0 / Math.sqrt(lengthSquared())); }

    public Vector subtract(Vector o) {
        x -= o.x; y -= o.y; z -= o.z;
        return this;
    }

    /**
     * Rounds to two decimals here, while Bukkit prints each coordinate in full.
     */
    @Override
    public String toString() { return String.format("%.2f,%.2f,%.2f", x, y, z); }
}
