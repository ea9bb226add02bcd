// Stand-in for Minecraft's ParticleTypes (host constants): the particle kinds the mod spawns, under their vanilla ids.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_123747_ = make("flash");
    public static final SimpleParticleType f_123789_ = make("reverse_portal");
    public static final SimpleParticleType f_123810_ = make("end_rod");
    public static final SimpleParticleType f_123815_ = make("firework");
    public static final SimpleParticleType f_175830_ = make("electric_spark");

    private static SimpleParticleType make(String path) { return new SimpleParticleType(new ResourceLocation("minecraft", path)); }
}
