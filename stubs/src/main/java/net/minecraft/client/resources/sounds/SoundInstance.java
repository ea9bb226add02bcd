// Stand-in for Minecraft's SoundInstance: the silent-start hook, the attenuation enum and the unseeded random.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** Host: what the engine reads; the host names are plain. */
    net.minecraft.resources.ResourceLocation getLocation();

    default boolean m_7784_() { return false; }

    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    enum Attenuation { NONE, LINEAR }
}
