// Stand-in for Minecraft's ParticleOptions (host interface): what a level is asked to spawn; recorded, never drawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
