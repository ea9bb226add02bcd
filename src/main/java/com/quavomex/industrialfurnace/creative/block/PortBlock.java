/*
 * Port block of the forge shell, tied to one PortKind and backed by a PortBlockEntity. Only OUTPUT
 * ports get a ticker, and only on the server. A use on an energy port passes. An input port first
 * tries a fluid container exchange, and otherwise the server opens the entity's menu. When the
 * port is replaced by a different block, each item slot is dropped into the world before
 * PartBlock's removal logic runs.
 */
package com.quavomex.industrialfurnace.creative.block;

import com.quavomex.industrialfurnace.creative.CreativeForge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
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

/**
 * Port block of the forge shell, in one of three roles ({@link PortKind}).
 */
public class PortBlock extends PartBlock implements EntityBlock {

    /**
     * PortBlockEntity reads this through the block of its state to choose its capabilities.
     */
    public final PortKind port;

    public PortBlock(PortKind port) {
        // PORT is passed both as kind and to the property builder, so all three roles share the
        // same properties.
        super(PartKind.PORT, props(PartKind.PORT));
        this.port = port;
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PortBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                            BlockEntityType<T> type) {
        // The client side, input and energy ports, and any other entity type get no ticker.
        if (level.f_46443_ || port != PortKind.OUTPUT || type != CreativeForge.PORT_BE.get()) return null;
        return (l, p, s, be) -> ((PortBlockEntity) be).serverTick();
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (port == PortKind.ENERGY) return InteractionResult.PASS; // no menu for energy ports
        // With no PortBlockEntity at pos the use passes.
        if (!(level.m_7702_(pos) instanceof PortBlockEntity be)) return InteractionResult.PASS;
        // Bucket/tank interaction for the input port; everything else falls through to the menu.
        if (port == PortKind.INPUT && FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.m_82434_())) {
            // A completed fluid exchange ends the use here, so the menu does not open.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // The cast to ServerPlayer is reached only on the server branch.
        if (!level.f_46443_) NetworkHooks.openScreen((ServerPlayer) player, be, pos);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Slots are dropped only when the block changes, and before super, so the entity can still
        // be read.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof PortBlockEntity be) {
            for (int i = 0; i < be.items.getSlots(); i++) {
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), be.items.getStackInSlot(i));
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
