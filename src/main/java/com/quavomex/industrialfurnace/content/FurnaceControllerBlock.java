/*
 * Links a multiblock controller to its FurnaceControllerBlockEntity through the block state, which
 * holds facing, LIT and the FORMED flag shared with FurnacePartBlock. Each tick the client runs
 * the sound ticker and the server runs serverTick. Clicks handled on the server first re-check the
 * structure. Removing the block drops its inventory and releases the walls before the base removal
 * runs.
 */
package com.quavomex.industrialfurnace.content;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.client.FurnaceSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The controller block of a multiblock machine; its {@link MachineKind} sets the light it gives
 * while working. Right-click re-checks the structure and opens the GUI; sneak-right-click
 * re-checks and prints the status.
 */
public class FurnaceControllerBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /** Set while the machine is working; also controls the light level. */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    /**
     * Set once per registered block. The light lambda uses the captured constructor argument
     * rather than this field.
     */
    private final MachineKind kind;

    public FurnaceControllerBlock(MachineKind kind) {
        // Light is read from each state, so toggling LIT alone changes brightness: a lit state
        // gives kind.lightWhenWorking and an unlit one gives 0.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283818_)
                .m_60913_(3.5F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_()
                // Gives light only while working.
                .m_60953_(state -> state.m_61143_(LIT) ? kind.lightWhenWorking : 0));
        this.kind = kind;
        // Sets a default for every property registered in m_7926_. FORMED comes from
        // FurnacePartBlock, so controller and walls share one property.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(LIT, false)
                .m_61124_(FurnacePartBlock.FORMED, false));
    }

    public MachineKind kind() {
        return this.kind;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Must list the same properties the constructor's default state sets, or that state could
        // not be built.
        builder.m_61104_(f_54117_, LIT, FurnacePartBlock.FORMED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only facing is taken from the context, so a newly placed controller starts unlit and
        // unformed.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FurnaceControllerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The casts in both lambdas below rely on this type check.
        if (type != IndustrialFurnace.CONTROLLER_BE.get()) return null;
        // The client only drives sounds; processing runs solely on the server.
        if (level.f_46443_) {
            return (lvl, pos, st, be) -> FurnaceSounds.tick((FurnaceControllerBlockEntity) be);
        }
        return (lvl, pos, st, be) -> ((FurnaceControllerBlockEntity) be).serverTick();
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        // A missing or foreign block entity skips all work, but the click is still reported
        // through the return below.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof FurnaceControllerBlockEntity controller) {
            // Runs before either branch, so the screen and the status message both reflect the
            // current walls.
            controller.checkStructure();
            if (player.m_6144_()) {
                // Sneaking prints the structure status instead of opening the screen.
                player.m_5661_(controller.statusMessage(), false);
            } else {
                // The cast holds because this branch only runs on the server. pos is sent along to
                // the client.
                NetworkHooks.openScreen((ServerPlayer) player, controller, pos);
            }
        }
        // The result depends only on the side, not on whether a controller was found.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos,
                         BlockState newState, boolean movedByPiston) {
        // A state change of the same block, such as a LIT toggle, fails this check, so working
        // never spills the inventory.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof FurnaceControllerBlockEntity controller) {
            // Drop the inventory and release the structure.
            controller.dropContents();
            controller.disassemble();
        }
        // Runs last so the block entity is still reachable in the step above.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
