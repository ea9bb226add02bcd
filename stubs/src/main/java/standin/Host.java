// Stand-in for the game's integrated client+server (host class): boots the mod, holds the server and client levels and players, ticks, and right-clicks, breaks and places blocks as a player does.
package standin;

import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Host {
    public final ServerLevel level;
    public final ClientLevel clientLevel;
    public final ServerPlayer player;
    public final Player clientPlayer;

    /** Loads the game once per JVM (ModLoading is idempotent) and makes a fresh world around it. */
    public static Host boot(String... optionalMods) {
        ModLoading.load(Set.of(optionalMods));
        return new Host();
    }

    private Host() {
        // The server reads the recipe data; the client gets its copy through the recipe serializers.
        RecipeManager recipes = new RecipeManager();
        level = new ServerLevel(recipes);
        clientLevel = new ClientLevel(recipes.sendToClient());
        level.client = clientLevel;
        player = new ServerPlayer(level);
        player.setPos(0.5, 0, 0.5);
        clientPlayer = new Player(clientLevel);
        clientPlayer.setPos(0.5, 0, 0.5);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = clientPlayer;
        // Leaving the last world ends its sounds, as the game does on a world change.
        mc.m_91106_().stopAll();
        // Joining the world syncs the recipes to the client, which is when EMI reloads (a no-op without emi).
        dev.emi.emi.runtime.EmiReloadManager.reload();
    }

    /** One game tick: the server level (which then syncs and ticks its client and the client's sounds), the open menu. */
    public void tick() {
        level.tick();
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null) {
            if (!menu.m_6875_(player)) closeMenu();
            else if (clientPlayer.containerMenu != null) menu.broadcastChanges(clientPlayer.containerMenu);
        }
    }

    /** Closes the open menu on both sides and the screen showing it. */
    public void closeMenu() {
        if (player.containerMenu != null) player.containerMenu.removed(player);
        if (clientPlayer.containerMenu != null) clientPlayer.containerMenu.removed(clientPlayer);
        player.containerMenu = null;
        clientPlayer.containerMenu = null;
        Minecraft.m_91087_().setScreen(null);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /**
     * Right-click on a block face, in the game's order, per hand: unless sneaking with an item, the block's use;
     * if that did not consume the click, the held item's useOn (block items place the block).
     */
    public InteractionResult use(BlockPos pos, Direction face) {
        Vec3 at = Vec3.m_82512_(pos).m_82549_(new Vec3(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5));
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        // A player can only click within reach: one standing too far first steps in front of the face.
        if (player.m_20275_(at.f_82479_, at.f_82480_, at.f_82481_) > 25) {
            player.setPos(at.f_82479_ + face.m_122429_() * 1.5, at.f_82480_ + face.m_122430_() * 1.5, at.f_82481_ + face.m_122431_() * 1.5);
            if (face.m_122434_() != Direction.Axis.Y) player.yRot = face.m_122424_().m_122435_();
        }
        boolean sneakingWithItem = player.m_6144_()
                && !(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_() && player.m_21120_(InteractionHand.OFF_HAND).m_41619_());
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult r = InteractionResult.PASS;
            if (!sneakingWithItem) {
                BlockState state = level.m_8055_(pos);
                r = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            }
            ItemStack held = player.m_21120_(hand);
            if (!r.consumesAction() && !held.m_41619_()) {
                int count = held.m_41613_();
                UseOnContext ctx = new UseOnContext(player, hand, hit);
                r = held.m_41720_() instanceof BlockItem item ? placeBlock(item, new BlockPlaceContext(ctx)) : held.m_41720_().m_6225_(ctx);
                // Creative players keep what they used.
                if (player.m_150110_().f_35937_) held.m_41764_(count);
            }
            if (r.consumesAction() || r == InteractionResult.FAIL) return r;
        }
        return InteractionResult.PASS;
    }

    // BlockItem placement: the block's getStateForPlacement at the context's position, if that spot is free.
    private InteractionResult placeBlock(BlockItem item, BlockPlaceContext ctx) {
        BlockPos at = ctx.m_8083_();
        if (!level.m_8055_(at).m_247087_()) return InteractionResult.FAIL;
        BlockState state = item.m_40614_().m_5573_(ctx);
        if (state == null || !level.m_7731_(at, state, 11)) return InteractionResult.FAIL;
        ctx.m_43722_().m_41774_(1);
        return InteractionResult.m_19078_(false);
    }

    /**
     * The player breaks the block with what it holds: destroyed with its hooks, dropping its loot unless in creative;
     * a block that requires the correct tool drops only for a held tool that is correct for it.
     */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        boolean harvests = !state.m_60834_() || player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_8096_(state);
        return level.m_46961_(pos, !player.m_150110_().f_35937_ && harvests);
    }

    /**
     * Saves the world and loads it again, as quitting and rejoining does: a fresh world holding every block as it
     * stands, each block entity loaded from what it saved (m_187480_), written to NBT bytes and read back.
     */
    public Host reload() {
        Host loaded = new Host();
        for (BlockPos pos : level.blockPositions()) {
            net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
            net.minecraft.nbt.CompoundTag saved = null;
            if (be != null) {
                try {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    net.minecraft.nbt.NbtIo.write(be.m_187480_(), new java.io.DataOutputStream(bytes));
                    saved = net.minecraft.nbt.NbtIo.read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
            loaded.level.loadBlock(pos, level.m_8055_(pos), saved);
        }
        return loaded;
    }

    /** Sets a block directly (flags 3), as a command or a structure would. */
    public boolean place(BlockPos pos, BlockState state) {
        return level.m_7731_(pos, state, 3);
    }
}
