// Stand-in for Minecraft's GameTestHelper (host class): one test's view of its area (positions relative to an origin) and its
// pass/fail bookkeeping; the runner ticks the level and then calls tick() until isDone().
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final List<Delayed> delayed = new ArrayList<>();
    private record Delayed(long dueTick, Runnable task) {}

    private long tick;
    @Nullable private Runnable finalClause;
    @Nullable private GameTestAssertException lastAssert;
    private boolean done;
    @Nullable private Throwable failure;

    // Host member: a helper over level's area whose relative (0,0,0) is origin.
    public GameTestHelper(ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.level = level;
        this.origin = origin.m_7949_();
        this.timeoutTicks = timeoutTicks;
    }

    public BlockPos absolutePos(BlockPos rel) { return origin.m_121955_(rel); }

    public void m_177245_(BlockPos rel, Block block) { m_177252_(rel, block.m_49966_()); }

    // Flags 3 (neighbours + clients), as the game's helper does.
    public void m_177252_(BlockPos rel, BlockState state) { level.m_7731_(absolutePos(rel), state, 3); }

    @Nullable public BlockEntity m_177347_(BlockPos rel) { return level.m_7702_(absolutePos(rel)); }

    public BlockState m_177232_(BlockPos rel) { return level.m_8055_(absolutePos(rel)); }

    public void m_177434_(BlockPos rel) { level.m_46961_(absolutePos(rel), false); }

    public void m_246336_(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }

    public void m_277053_(boolean condition, String message) { m_246336_(!condition, message); }

    // succeedWhen: retried every tick until it stops failing its assertions; only one final clause per test.
    public void m_177361_(Runnable condition) {
        if (finalClause != null) throw new IllegalStateException("This test already has a final clause");
        finalClause = condition;
    }

    public void m_177306_(long delay, Runnable task) { delayed.add(new Delayed(tick + delay, task)); }

    public void m_177412_() {
        if (!done) { done = true; failure = null; }
    }

    // Host member: a test method or a task threw; the test fails at once.
    public void fail(Throwable t) {
        if (!done) { done = true; failure = t; }
    }

    // Host member: one test tick, after the level has ticked. Runs due tasks, retries the final clause, then checks the timeout.
    public void tick() {
        if (done) return;
        tick++;
        try {
            for (Delayed d : new ArrayList<>(delayed)) {
                if (d.dueTick() > tick) continue;
                delayed.remove(d);
                d.task().run();
                if (done) return;
            }
            if (finalClause != null) {
                try {
                    finalClause.run();
                    m_177412_();
                    return;
                } catch (GameTestAssertException e) {
                    lastAssert = e;
                }
            }
        } catch (Throwable t) {
            fail(t);
            return;
        }
        if (tick >= timeoutTicks) {
            fail(lastAssert != null ? lastAssert
                    : new GameTestAssertException("Didn't succeed or fail within " + timeoutTicks + " ticks"));
        }
    }

    public boolean isDone() { return done; }
    public boolean passed() { return done && failure == null; }
    @Nullable public Throwable failure() { return failure; }
    public long ticks() { return tick; }
}
