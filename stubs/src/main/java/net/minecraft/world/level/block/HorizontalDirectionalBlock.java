// Stand-in for Minecraft's HorizontalDirectionalBlock (host class): a block with a horizontal FACING that turns with rotations.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    /** FACING */
    public static final DirectionProperty f_54117_ = BlockStateProperties.f_61374_;

    protected HorizontalDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** rotate: turns FACING (subclasses register FACING themselves). */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61138_(f_54117_) ? state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_))) : state;
    }
}
