// Stand-in for Minecraft's ChestBlock (host class): a single chest holding a ChestBlockEntity; spills its items when broken.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Unlike vanilla ChestBlock, no comparator output-signal update to neighbours follows the
        // spill here.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), chest.m_8016_(i));
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
