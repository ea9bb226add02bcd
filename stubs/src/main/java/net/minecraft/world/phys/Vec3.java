// Stand-in for Minecraft's Vec3 (host class): an immutable double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);   // ZERO

    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }

    public static Vec3 m_82512_(Vec3i v) { return new Vec3(v.m_123341_() + 0.5, v.m_123342_() + 0.5, v.m_123343_() + 0.5); }   // atCenterOf

    // normalize: a near-zero vector stays zero, as in the game.
    public Vec3 m_82541_() {
        double len = Math.sqrt(f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_);
        return len < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / len, f_82480_ / len, f_82481_ / len);
    }

    public Vec3 m_82549_(Vec3 o) { return new Vec3(f_82479_ + o.f_82479_, f_82480_ + o.f_82480_, f_82481_ + o.f_82481_); }   // add
    public Vec3 m_82490_(double s) { return new Vec3(f_82479_ * s, f_82480_ * s, f_82481_ * s); }                          // scale

    public double m_82557_(Vec3 o) {   // distanceToSqr
        double dx = o.f_82479_ - f_82479_, dy = o.f_82480_ - f_82480_, dz = o.f_82481_ - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0
                && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }
    /**
     * Hash codes here differ from the game's Vec3 by the constant 29791, because Objects.hash
     * starts from a seed of 1 while the game folds the three coordinates' bit patterns starting
     * from the x hash. Equal vectors still hash alike in both.
     */
    @Override public int hashCode() { return java.util.Objects.hash(f_82479_, f_82480_, f_82481_); }
    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
