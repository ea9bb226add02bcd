/*
 * Defines the shell blocks of the forge: one class for every PartKind, with the kind choosing the
 * block properties at construction. A FORMED flag in each state switches the block between its
 * normal model and no rendering. Glass gets its own property set, hides faces shared with the same
 * glass block and returns a fixed 1.0 from m_7749_. While formed, a sneaking use with an empty
 * hand asks SpeedModuleItem.owner for the controller and takes back the speed module from the
 * pylon at this position. When a formed part is replaced by a different block on the server, every
 * controller entity in a 13-block cube around it re-checks its structure.
 */
package com.quavomex.industrialfurnace.creative.block;

import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.creative.SpeedModuleItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Shell block of the forge. Rendered normally while unformed and invisible once the forge is formed.
 */
public class PartBlock extends Block {

    /**
     * Shared with ControllerBlock, so one property object marks formed state across the forge.
     */
    public static final BooleanProperty FORMED = BooleanProperty.m_61465_("formed");
    /**
     * Fixed at construction; it decides the properties, face culling, the m_7749_ value and which
     * kind-specific state function is set.
     */
    public final PartKind kind;

    public PartBlock(PartKind kind) {
        // Builds the properties from the kind; PortBlock calls the protected constructor instead,
        // passing PORT.
        this(kind, props(kind));
    }

    protected PartBlock(PartKind kind, BlockBehaviour.Properties props) {
        super(props);
        this.kind = kind;
        // Every part starts unformed.
        m_49959_(f_49792_.m_61090_().m_61124_(FORMED, false));
    }

    /**
     * FRAME takes a different MapColor from every other kind; the remaining settings are the same
     * as the controller's.
     */
    static BlockBehaviour.Properties props(PartKind kind) {
        BlockBehaviour.Properties p = BlockBehaviour.Properties.m_284310_()
                .m_284180_(kind == PartKind.FRAME ? MapColor.f_283906_ : MapColor.f_283913_)
                .m_60913_(5f, 1200f)
                .m_60918_(SoundType.f_56725_)
                .m_60999_();
        // Glass swaps the sound and sets three state predicates that always return false, on top
        // of m_60955_.
        if (kind == PartKind.GLASS) {
            p = p.m_60955_()
                    .m_60918_(SoundType.f_56744_)
                    .m_60971_((s, l, pos) -> false)
                    .m_60960_((s, l, pos) -> false)
                    .m_60924_((s, l, pos) -> false);
        }
        // CORE maps every state to 15, whatever FORMED holds.
        if (kind == PartKind.CORE) {
            p = p.m_60953_(s -> 15).m_60955_();
        }
        return p;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FORMED is registered, and PortBlock inherits this, so ports carry the same single
        // flag.
        builder.m_61104_(FORMED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return state.m_61143_(FORMED) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /**
     * The && binds first, so any kind other than GLASS falls back to the superclass result alone.
     */
    @Override
    public boolean m_6104_(BlockState state, BlockState neighbour, Direction dir) {
        // Glass hides the faces it shares with neighbouring glass of the same block.
        return kind == PartKind.GLASS && neighbour.m_60713_(this) || super.m_6104_(state, neighbour, dir);
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // Glass always yields 1.0; every other kind keeps the inherited value.
        return kind == PartKind.GLASS ? 1.0F : super.m_7749_(state, level, pos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Shift-right-click with an empty hand removes a speed module seated on this block.
        if (state.m_61143_(FORMED) && player.m_6144_() && player.m_21120_(hand).m_41619_()) {
            // A null owner makes the click pass.
            ControllerBlockEntity be = SpeedModuleItem.owner(level, pos);
            if (be == null) return InteractionResult.PASS;
            // A negative pylon index, or a pylon that holds no speed module, also passes.
            int pylon = be.pylonAt(pos);
            if (pylon < 0 || !be.hasSpeed(pylon)) return InteractionResult.PASS;
            // The item is given only on the server and only when removeSpeed reports success, so a
            // client-side click never creates a module.
            if (!level.f_46443_ && be.removeSpeed(pylon)) {
                player.m_150109_().m_150079_(new ItemStack(CreativeForge.SPEED_MODULE.get()));
                level.m_5594_(null, pos, SoundEvents.f_11738_, SoundSource.BLOCKS, 0.8f, 1.6f);
            }
            // Reached on both sides once a module is found, and the result comes from f_46443_.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // FORMED is read before super runs, and the first call guards the read of the second.
        boolean wasFormed = state.m_61138_(FORMED) && state.m_61143_(FORMED);
        super.m_6810_(state, level, pos, newState, moved);
        // Only a formed part giving way to a different block triggers a recheck; flag changes on
        // the same block do not.
        if (!level.f_46443_ && wasFormed && !state.m_60713_(newState.m_60734_())) {
            recheckControllers(level, pos); // shell is broken now: re-check nearby controllers
        }
    }

    /**
     * Re-runs the structure check on controllers within 6 blocks of a broken part.
     */
    public static void recheckControllers(Level level, BlockPos pos) {
        // Offsets run from -6 to +6 on each axis, a 13x13x13 cube of 2197 positions, and every
        // ControllerBlockEntity found re-runs checkStructure.
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-6, -6, -6), pos.m_7918_(6, 6, 6))) {
            if (level.m_7702_(p) instanceof ControllerBlockEntity c) {
                c.checkStructure();
            }
        }
    }
}
