// Stand-in for Minecraft's BlockPlaceContext (host class): a use that places a block, on the clicked block when it is air or else next to it.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.m_43725_(), ctx.m_43723_(), ctx.getHand(), ctx.m_43722_(), ctx.getHitResult());
        BlockPos clicked = ctx.m_8083_();
        // replacing the clicked block only when it is empty; otherwise the neighbour on the clicked face
        placePos = ctx.m_43725_().m_8055_(clicked).m_60734_() == Blocks.f_50016_ ? clicked : clicked.m_121945_(ctx.getClickedFace());
    }

    // getClickedPos: where the block goes
    @Override
    public BlockPos m_8083_() {
        return placePos;
    }
}
