// Stand-in for Minecraft's AABB (host class): an axis-aligned box of doubles.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;   // minX minY minZ maxX maxY maxZ

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2); f_82289_ = Math.min(y1, y2); f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2); f_82292_ = Math.max(y1, y2); f_82293_ = Math.max(z1, z2);
    }

    // The unit cube of a block.
    public AABB(BlockPos p) { this(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1); }

    public AABB m_82377_(double x, double y, double z) {   // inflate per axis
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    public AABB m_82400_(double d) { return m_82377_(d, d, d); }   // inflate

    @Override public boolean equals(Object o) {
        // Compares coordinates with ==, so 0.0 and -0.0 match and NaN never does, where
        // Minecraft's AABB compares with Double.compare.
        return this == o || o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
                && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_;
    }
    @Override public int hashCode() { return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_); }
    @Override public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
