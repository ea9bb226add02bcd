// Stand-in for Minecraft's RenderShape (host enum): how a block state is drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
