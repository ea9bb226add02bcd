// Stand-in for Minecraft's RandomSource (host interface): a seeded pseudo-random stream (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216335_(long seed) { return new Impl(new Random(seed)); }   // create(seed)

    static RandomSource m_216327_() { return new Impl(new Random()); }                // create(): unseeded

    float m_188501_();          // nextFloat in [0,1)
    int m_188503_(int bound);   // nextInt in [0,bound)
    double m_188583_();         // nextGaussian

    final class Impl implements RandomSource {
        private final Random random;

        private Impl(Random random) { this.random = random; }

        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public double m_188583_() { return random.nextGaussian(); }
    }
}
