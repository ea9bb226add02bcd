/*
 * Lets a player add a speed module to a forge by using the item on any block that the forge's
 * controller claims as its own. owner finds that controller by scanning nearby block entities. The
 * use method then asks the controller to add the module at the pylon for the clicked position, and
 * spends one item only if the controller accepts it.
 */
package com.quavomex.industrialfurnace.creative;

import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Speed Module. Used on a block owned by a forge controller, it finds that controller and
 * adds one speed module at the pylon there; creative players keep the item.
 */
public class SpeedModuleItem extends Item {

    public SpeedModuleItem() {
        // Stacks to 16.
        super(new Properties().m_41487_(16));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        ControllerBlockEntity be = owner(level, pos);
        // Pass when no controller claims the block, so normal item handling continues.
        if (be == null) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // The controller decides whether the pylon has room. A refusal leaves the stack untouched.
        if (!be.addSpeed(be.pylonAt(pos))) {
            if (ctx.m_43723_() != null) {
                ctx.m_43723_().m_5661_(Component.m_237115_("message.creativeforge.module.full"), true);
            }
            return InteractionResult.FAIL;
        }
        // One item is spent unless a creative player used it. A use with no player present always
        // spends one.
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_150110_().f_35937_) {
            ctx.m_43722_().m_41774_(1);
        }
        level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1f, 1.6f);
        return InteractionResult.CONSUME;
    }

    /** The controller within 6 blocks whose structure owns {@code pos}, or null. */
    @Nullable
    public static ControllerBlockEntity owner(Level level, BlockPos pos) {
        // Scans the 13x13x13 cube around pos, 2197 positions, and returns the first controller
        // found whose owns() accepts pos.
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-6, -6, -6), pos.m_7918_(6, 6, 6))) {
            if (level.m_7702_(p) instanceof ControllerBlockEntity c && c.owns(pos)) return c;
        }
        return null;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // Three fixed tooltip lines: two in gray and the last in dark gray.
        tip.add(Component.m_237115_("tooltip.creativeforge.speed_module.1").m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("tooltip.creativeforge.speed_module.2").m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("tooltip.creativeforge.speed_module.3").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
