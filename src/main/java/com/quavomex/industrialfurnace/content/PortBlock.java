package com.quavomex.industrialfurnace.content;

import com.quavomex.industrialfurnace.IndustrialFurnace;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/** A furnace port part of a given {@link PortKind}. Item ports open their menu on right-click,
 * fluid ports interact with held fluid containers, energy ports have no hand interaction. */
public class PortBlock extends FurnacePartBlock implements EntityBlock {
    /**
     * Fixed at construction; it decides ticking and hand interaction for every block of this
     * instance.
     */
    private final PortKind kind;

    public PortBlock(PortKind kind) {
        this.kind = kind;
    }

    public PortKind kind() {
        return kind;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PortBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Item and fluid ports tick on the server; energy ports don't tick.
        if (!level.f_46443_ && kind != PortKind.ENERGY && type == IndustrialFurnace.PORT_BE.get()) {
            // The type check above keeps this cast from ever being applied to a block entity of
            // another type.
            return (lvl, pos, st, be) -> ((PortBlockEntity) be).serverTick();
        }
        // A null ticker means no ticking at all, which is the case for energy ports and whenever
        // the condition fails.
        return null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (kind == PortKind.ENERGY) {
            return InteractionResult.PASS; // no hand interaction
        }
        if (kind == PortKind.FLUID) {
            // Let a held fluid container fill from or drain into the tank.
            if (FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.m_82434_())) {
                // Returning here skips the status report once a held container was filled or
                // drained.
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // Otherwise report the tank status to the player.
            if (!level.f_46443_ && level.m_7702_(pos) instanceof PortBlockEntity port) {
                player.m_5661_(port.tankStatus(), false);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Item port: open its menu.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof PortBlockEntity port) {
            NetworkHooks.openScreen((ServerPlayer) player, port, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents are dropped before super runs, while the block entity at pos can still be
        // looked up.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof PortBlockEntity port) {
            port.dropContents();
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
