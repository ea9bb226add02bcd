// Stand-in for Minecraft's Mth (host class): the float math helpers the renderers use.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
