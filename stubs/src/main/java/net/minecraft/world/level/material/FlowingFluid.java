// Stand-in for Minecraft's FlowingFluid (host class): a fluid that can be placed in the world (water, lava); flow is not simulated.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
}
