// Stand-in for Minecraft's SoundType (host class): the named sound set of a block (only the name, volume and pitch are kept).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType f_56743_ = new SoundType("metal", 1.0F, 1.5F);
    public static final SoundType f_56744_ = new SoundType("glass", 1.0F, 1.0F);
    public static final SoundType f_56725_ = new SoundType("netherite_block", 1.0F, 1.0F);

    private final String name;
    public final float volume;
    public final float pitch;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return name;
    }
}
