package com.quavomex.industrialfurnace.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;

/**
 * A wall block of the furnace. Its {@link #FORMED} state tells whether it belongs to an
 * assembled structure.
 */
public class FurnacePartBlock extends Block {

    /** Whether this block is part of an assembled furnace. */
    public static final BooleanProperty FORMED = BooleanProperty.m_61465_("formed");

    public FurnacePartBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283818_)
                .m_60913_(3.5F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_());
        // New wall blocks start unformed.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FORMED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FORMED);
    }

    /**
     * Removing a formed wall block (other than by a state change of the same block) makes the
     * nearby controllers re-check their structure.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // By the time this runs, the block at pos has already been replaced. The re-check
        // therefore sees the gap and unforms the furnace at once.
        super.m_6810_(state, level, pos, newState, movedByPiston);
        // Only formed blocks trigger the scan, and only when replaced by a different block. FORMED
        // flipping during a structure check therefore never starts another check.
        if (!level.f_46443_ && state.m_61143_(FORMED) && !state.m_60713_(newState.m_60734_())) {
            recheckNearbyControllers(level, pos);
        }
    }

    /** Re-checks the structure of every controller within 2 blocks of {@code pos}. */
    static void recheckNearbyControllers(Level level, BlockPos pos) {
        // This scans a 5×5×5 cube, 125 positions. In a 3×3×3 shell no wall block is more than 2
        // from its controller on any axis: a back corner is at offset (±1, ±1, 2).
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-2, -2, -2), pos.m_7918_(2, 2, 2))) {
            if (level.m_7702_(p) instanceof FurnaceControllerBlockEntity controller) {
                controller.checkStructure();
            }
        }
    }
}
