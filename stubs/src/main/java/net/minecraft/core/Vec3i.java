// Stand-in for Minecraft's Vec3i (host class): keeps three int coordinates, their equality, order and distance.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }

    // Only the mutable BlockPos cursor moves a position.
    protected void setX(int x) { this.x = x; }
    protected void setY(int y) { this.y = y; }
    protected void setZ(int z) { this.z = z; }

    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Vec3i v && x == v.x && y == v.y && z == v.z;
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    // Order y, then z, then x, as the game does.
    @Override public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
