// Stand-in for Minecraft's BlockAndTintGetter (host interface): the view the light sampler reads.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
