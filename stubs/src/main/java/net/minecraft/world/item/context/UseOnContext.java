// Stand-in for Minecraft's UseOnContext (host class): who used which hand's stack on which block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's UseOnContext, this stub has no getters for the click location, the player's
 * rotation or whether the use is a secondary (sneaking) one.
 */
public class UseOnContext {
    @Nullable private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hit);
    }

    protected UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hit;
        this.itemStack = stack;
        this.level = level;
    }

    protected BlockHitResult getHitResult() {
        return hitResult;
    }

    // getClickedPos
    public BlockPos m_8083_() {
        return hitResult.m_82425_();
    }

    public Direction getClickedFace() {
        return hitResult.m_82434_();
    }

    // getItemInHand: the live held stack
    public ItemStack m_43722_() {
        return itemStack;
    }

    // getPlayer
    @Nullable
    public Player m_43723_() {
        return player;
    }

    public InteractionHand getHand() {
        return hand;
    }

    // getLevel
    public Level m_43725_() {
        return level;
    }

    // getHorizontalDirection: the player's facing from its yaw (south at 0, clockwise), north without a player
    public Direction m_8125_() {
        if (player == null) return Direction.NORTH;
        int quarter = (int) Math.floor(player.yRot / 90.0 + 0.5) & 3;
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[quarter];
    }
}
