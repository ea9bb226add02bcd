/*
 * Builds the whole forge hull in one use on a controller, working in three phases so that the
 * world is left untouched unless every check passes. The first phase walks all 343 cells of the
 * 7x7x7 layout, rotated to the controller's facing, and sorts each cell into one of three lists:
 * leave alone, clear, or place. It fails right away on any block it is not allowed to remove. The
 * second phase, for non-creative players, tallies the blocks needed, fails with a shortfall
 * message if the player lacks any of them, and otherwise takes them all from the inventory. The
 * last phase breaks the cleared blocks, sets the new states, asks the controller to recheck its
 * structure, and then plays feedback.
 */
package com.quavomex.industrialfurnace.creative;

import com.quavomex.industrialfurnace.creative.block.ControllerBlock;
import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;
import com.quavomex.industrialfurnace.creative.block.ForgeLayout;
import com.quavomex.industrialfurnace.creative.block.PartBlock;
import com.quavomex.industrialfurnace.creative.block.PartKind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Forge Builder. Used on a placed controller it raises the whole 7x7x7 hull around it (the
 * design is in {@link ForgeLayout}), rotated to the controller's facing: missing blocks are taken
 * from the player's inventory (creative mode skips that), loose blocks in the way are broken, and
 * the controller itself stays where it is.
 */
public class ForgeBuilderItem extends Item {

    public ForgeBuilderItem() {
        // Stacks to one.
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        Player player = ctx.m_43723_();
        BlockState clicked = level.m_8055_(ctx.m_8083_());
        // Any block other than a controller only prompts the player, and only on the server, so
        // the message appears once. The result is success on the client and pass on the server.
        if (!(clicked.m_60734_() instanceof ControllerBlock)) {
            if (!level.f_46443_ && player != null) {
                player.m_5661_(Component.m_237115_("message.creativeforge.builder.need_controller")
                        .m_130940_(ChatFormatting.YELLOW), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // The client reports success without building anything. All placement is done on the
        // server.
        if (level.f_46443_ || player == null) return InteractionResult.SUCCESS;
        if (!(level.m_7702_(ctx.m_8083_()) instanceof ControllerBlockEntity be)) {
            return InteractionResult.FAIL;
        }

        // The layout is defined facing south. The controller's facing picks a Rotation, which is
        // applied both to each offset and to each placed state.
        Direction facing = clicked.m_61143_(ControllerBlock.f_54117_);
        Rotation rot = ForgeLayout.rotationTo(facing);
        BlockPos center = be.center();
        Map<BlockPos, BlockState> toPlace = new LinkedHashMap<>();
        List<BlockPos> toClear = new ArrayList<>();
        // A null entry means the cell must be empty.
        Map<BlockPos, BlockState> layout = ForgeLayout.south(false);
        for (int x = -3; x <= 3; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -3; z <= 3; z++) {
                    BlockPos off = new BlockPos(x, y, z);
                    BlockState want = layout.get(off);
                    BlockPos p = center.m_121955_(off.m_7954_(rot));
                    // The clicked block is always the controller, so it is never cleared or
                    // replaced, whatever the layout holds there.
                    if (p.equals(ctx.m_8083_())) continue; // the controller stays put
                    BlockState have = level.m_8055_(p);
                    if (want == null) {
                        // Cells outside the layout must end up empty; only replaceable blocks are cleared.
                        if (have.m_60795_()) continue;
                        // Any non-replaceable block in a cell that should be empty stops the whole
                        // build before any change is made.
                        if (!have.m_247087_()) {
                            blocked(player, p);
                            return InteractionResult.FAIL;
                        }
                        toClear.add(p);
                    } else if (!fits(have, want)) {
                        if (isWall(have)) {
                            toClear.add(p);
                        } else if (!have.m_60795_() && !have.m_247087_()) {
                            blocked(player, p); // a fixture in the way: never demolish
                            return InteractionResult.FAIL;
                        }
                        toPlace.put(p, want.m_60717_(rot));
                    }
                }
            }
        }

        // Players with this ability set skip the whole inventory phase.
        boolean free = player.m_150110_().f_35937_;
        if (!free) {
            Map<Item, Integer> need = new LinkedHashMap<>();
            // Needs are tallied per block item. For example, five casing cells and two glass cells
            // give casing 5 and glass 2.
            for (BlockState s : toPlace.values()) need.merge(s.m_60734_().m_5456_(), 1, Integer::sum);
            MutableComponent missing = null;
            for (var e : need.entrySet()) {
                int owned = player.m_150109_().m_18947_(e.getKey());
                if (owned >= e.getValue()) continue;
                // Shows only the shortfall. For example, needing 5 casings while holding 2 gives
                // "3× " followed by the casing's name. All short items are joined with ", " into
                // one message.
                Component line = Component.m_237113_((e.getValue() - owned) + "\u00d7 ")
                        .m_7220_(e.getKey().m_41466_());
                missing = missing == null ? Component.m_237119_().m_7220_(line) : missing.m_130946_(", ").m_7220_(line);
            }
            if (missing != null) {
                player.m_5661_(Component.m_237110_("message.creativeforge.builder.missing", missing)
                        .m_130940_(ChatFormatting.RED), false);
                return InteractionResult.FAIL;
            }
            // Items are taken only after every item has passed its count check, so a shortage of
            // any one item leaves the inventory untouched.
            need.forEach((item, count) -> take(player.m_150109_(), item, count));
        }

        // Clearing happens before placing so that wrong wall blocks drop as items and are not
        // overwritten without drops.
        for (BlockPos p : toClear) level.m_46961_(p, true);
        for (var e : toPlace.entrySet()) level.m_7731_(e.getKey(), e.getValue(), Block.f_152402_);
        // Runs after all placements so that the controller validates the finished hull.
        be.checkStructure();
        level.m_5594_(null, center, SoundEvents.f_11671_, SoundSource.BLOCKS, 1f, 1.2f);
        if (level instanceof ServerLevel sl) {
            // 120 particles spread across the 3-block radius around the hull center.
            sl.m_8767_(ParticleTypes.f_123810_, center.m_123341_() + 0.5, center.m_123342_() + 0.5, center.m_123343_() + 0.5,
                    120, 3, 3, 3, 0.02);
        }
        // The reported count is the number of cells placed. Blocks that already fit are not
        // counted.
        player.m_5661_(Component.m_237110_("message.creativeforge.builder.done", toPlace.size())
                .m_130940_(ChatFormatting.GREEN), true);
        return InteractionResult.SUCCESS;
    }

    /** True when {@code have} already satisfies the layout expectation {@code want}. */
    private static boolean fits(BlockState have, BlockState want) {
        // An exact block match always fits. Otherwise only wall cells are lenient.
        if (have.m_60734_() == want.m_60734_()) return true;
        // Any wall block or a port satisfies a wall cell.
        return isWall(want) && (isWall(have) || have.m_60734_() instanceof PartBlock p && p.kind == PartKind.PORT);
    }

    private static boolean isWall(BlockState s) {
        return s.m_60734_() instanceof PartBlock p
                && (p.kind == PartKind.CASING || p.kind == PartKind.VENT || p.kind == PartKind.GLASS);
    }

    private static void blocked(Player player, BlockPos p) {
        player.m_5661_(Component.m_237110_("message.creativeforge.builder.blocked", p.m_123341_(), p.m_123342_(), p.m_123343_())
                .m_130940_(ChatFormatting.RED), false);
    }

    /**
     * Walks the slots in order and shrinks each matching stack until the count is met. For
     * example, needing 70 with stacks of 64 and 10 takes all 64, then 6 from the second stack. If
     * the slots hold fewer than count, the rest is simply not taken.
     */
    private static void take(Inventory inv, Item item, int count) {
        for (int i = 0; i < inv.m_6643_() && count > 0; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_150930_(item)) {
                int n = Math.min(count, s.m_41613_());
                s.m_41774_(n);
                count -= n;
            }
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // Both lines are fixed translation keys in gray. The stack and level are not consulted.
        tip.add(Component.m_237115_("tooltip.creativeforge.builder.1").m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("tooltip.creativeforge.builder.2").m_130940_(ChatFormatting.GRAY));
    }
}
