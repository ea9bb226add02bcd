// Stand-in for Minecraft's SimpleParticleType (host class): a parameterless particle kind, known by its id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    // Host member: no particle registry exists here, so the type carries its own id for the records.
    public SimpleParticleType(ResourceLocation id) { this.id = id; }

    public ResourceLocation id() { return id; }

    @Override public String toString() { return id.toString(); }
}
