// Stand-in for Minecraft's BlockHitResult (host class): a hit on a block face, as the host's right-click builds it.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
    }

    public Direction m_82434_() { return direction; }   // getDirection
    public BlockPos m_82425_() { return blockPos; }     // getBlockPos
    public boolean m_82436_() { return inside; }        // isInside
}
