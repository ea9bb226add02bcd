// Stand-in for Minecraft's SoundSource (host enum): the volume category of a played sound.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
