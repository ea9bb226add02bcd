// Stand-in for Minecraft's ServerLevel (host class): the server side of the integrated game; ticks block entities, runs block events and syncs its paired client level.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private record BlockEvent(BlockPos pos, Block block, int id, int param) {
    }

    // The integrated client that sees this level (null = headless).
    @Nullable
    public ClientLevel client;
    private final Set<BlockPos> changed = new LinkedHashSet<>();
    private final Deque<BlockEvent> blockEvents = new ArrayDeque<>();
    private final List<BlockEvent> eventsForClient = new ArrayList<>();
    private final Connection connection = new Connection();
    // Host: per-tick work of other mods, like Forge's level tick event (the AE2 stand-in creates grid nodes here).
    public static final List<java.util.function.Consumer<ServerLevel>> TICK_HOOKS = new ArrayList<>();

    public ServerLevel(RecipeManager recipes) {
        super(false, recipes);
    }

    /**
     * Host: one game tick. Game time advances, block entities tick, queued block events run, then the client
     * receives the changed blocks, block-entity data and block events, and ticks itself.
     */
    public void tick() {
        gameTime++;
        tickBlockEntities();
        runBlockEvents();
        TICK_HOOKS.forEach(h -> h.accept(this));
        if (client != null) {
            syncClient();
            client.tick(gameTime);
        }
    }

    private void runBlockEvents() {
        // Events queued while running run in the same phase, as in the game.
        while (!blockEvents.isEmpty()) {
            BlockEvent e = blockEvents.poll();
            BlockState state = m_8055_(e.pos());
            if (state.m_60713_(e.block()) && e.block().m_8133_(state, this, e.pos(), e.id(), e.param())) {
                eventsForClient.add(e);
            }
        }
    }

    /** Host: sends what changed since the last sync to the client level. */
    public void syncClient() {
        if (client == null) return;
        List<BlockPos> positions = new ArrayList<>(changed);
        changed.clear();
        for (BlockPos pos : positions) {
            BlockEntity before = client.m_7702_(pos);
            client.m_7731_(pos, m_8055_(pos), Block.f_152402_);
            BlockEntity sbe = m_7702_(pos);
            BlockEntity cbe = client.m_7702_(pos);
            if (sbe == null || cbe == null) continue;
            if (cbe != before) {
                // First time this block entity reaches the client: the chunk-data path.
                cbe.handleUpdateTag(sbe.m_5995_());
            } else if (sbe.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) {
                cbe.onDataPacket(connection, packet);
            }
        }
        for (BlockEvent e : eventsForClient) client.m_7696_(e.pos(), e.block(), e.id(), e.param());
        eventsForClient.clear();
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        changed.add(pos.m_7949_());
    }

    @Override
    public void m_7696_(BlockPos pos, Block block, int id, int param) {
        blockEvents.add(new BlockEvent(pos.m_7949_(), block, id, param));
    }

    /** sendParticles: recorded here, count times (at least once), as the clients would spawn them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < Math.max(1, count); i++) particles.add(new Particle(type, x, y, z, dx, dy, dz));
        return Math.max(1, count);
    }
}
