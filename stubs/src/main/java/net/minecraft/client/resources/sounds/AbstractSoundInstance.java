// Stand-in for Minecraft's AbstractSoundInstance: keeps the sound's id, source, volume, pitch, position, looping, delay and attenuation.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected final RandomSource random;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.location = event.m_11660_();
        this.source = source;
        this.random = random;
    }

    // Host reads (plain names): what the engine pushes to its channel each tick.
    @Override public ResourceLocation getLocation() { return location; }
    public SoundSource getSource() { return source; }
    /**
     * Returns the bare field, whereas the game's getVolume and getPitch also multiply it by the
     * resolved sound's sampled volume or pitch, which this stub never resolves.
     */
    public float getVolume() { return f_119573_; }
    public float getPitch() { return f_119574_; }
    public double getX() { return f_119575_; }
    public double getY() { return f_119576_; }
    public double getZ() { return f_119577_; }
    public boolean isLooping() { return f_119578_; }
    public int getDelay() { return f_119579_; }
    public SoundInstance.Attenuation getAttenuation() { return f_119580_; }
}
