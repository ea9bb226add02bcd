/*
 * Defines the forge's controller block: a horizontally facing block with FORMED and LIT flags in
 * its state, backed by a ControllerBlockEntity. Its facing comes from the placement context. A use
 * on the server opens the entity's screen. Replacing it with a different block calls breakApart on
 * the entity before the inherited removal runs. Block events go to the entity, and the ticker
 * picks clientTick or serverTick by side.
 */
package com.quavomex.industrialfurnace.creative.block;

import com.quavomex.industrialfurnace.creative.CreativeForge;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Front block of the forge. Right-click opens the forge menu; breaking it takes the forge apart.
 */
public class ControllerBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * Reuses PartBlock's property object, so the controller and the shell blocks share one FORMED
     * key.
     */
    public static final BooleanProperty FORMED = PartBlock.FORMED;
    /**
     * ForgeLayout.south sets this flag from its lit argument when it builds the controller's
     * state.
     */
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");

    public ControllerBlock() {
        // The last function maps each state to 12 when LIT is set and to 0 otherwise, so that
        // value follows LIT alone.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283913_)
                .m_60913_(5f, 1200f)
                .m_60918_(SoundType.f_56725_)
                .m_60999_()
                .m_60953_(s -> s.m_61143_(LIT) ? 12 : 0));
        // Each of the three properties registered in m_7926_ gets an explicit default: facing
        // NORTH, not formed, not lit.
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(FORMED, false).m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here, or the m_61124_ calls on them in the
        // constructor would throw for a property the state does not have.
        builder.m_61104_(f_54117_, FORMED, LIT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Starts from the default state, so a newly placed controller is always unformed and
        // unlit; only the facing is taken from the context.
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Hidden while the forge is formed.
        return state.m_61143_(FORMED) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ControllerBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                            BlockEntityType<T> type) {
        // Returns no ticker for any other block entity type; the casts to ControllerBlockEntity
        // below depend on this check.
        if (type != CreativeForge.CONTROLLER_BE.get()) return null;
        // level.f_46443_ picks the side: when true the entity runs clientTick, otherwise
        // serverTick.
        return level.f_46443_ ? (l, p, s, be) -> ((ControllerBlockEntity) be).clientTick()
                : (l, p, s, be) -> ((ControllerBlockEntity) be).serverTick();
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // The screen opens only where f_46443_ is false and the entity at pos is a
        // ControllerBlockEntity, and the ServerPlayer cast is reached only on that branch; pos is
        // passed to openScreen as extra data.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ControllerBlockEntity be) {
            NetworkHooks.openScreen((ServerPlayer) player, be, pos);
        }
        // Both sides return a value derived from f_46443_, whether or not a screen was opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the block itself changes, so a state change such as FORMED or LIT
        // flipping never dismantles the forge; breakApart runs before super, which removes the
        // block entity when the block changes.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ControllerBlockEntity be) {
            be.breakApart();
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
        BlockEntity be = level.m_7702_(pos);
        // Without an entity at pos the event counts as not handled.
        return be != null && be.m_7531_(id, param);
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tip, TooltipFlag flag) {
        // Adds four translated lines, with keys ending in .1 to .4, each in grey.
        for (int i = 1; i <= 4; i++) {
            tip.add(Component.m_237115_("tooltip.creativeforge.controller." + i).m_130940_(ChatFormatting.GRAY));
        }
    }
}
