// Stand-in for AE2's tick handler: runs block entities' first-tick callbacks on the next server level tick.
package appeng.me;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class TickHandler {
    private record Pending(BlockEntity be, Runnable callback) {}

    private static final List<Pending> QUEUE = new ArrayList<>();

    private TickHandler() {}

    public static <T extends BlockEntity> void queue(T be, Consumer<? super T> callback) {
        Level level = be.m_58904_();
        // Nodes live on the server only; client block entities never get one.
        if (level != null && level.f_46443_) {
            return;
        }
        QUEUE.add(new Pending(be, () -> callback.accept(be)));
    }

    /** The host calls this once per server level tick; removed block entities are skipped. */
    public static void onServerLevelTick(Level level) {
        List<Pending> due = new ArrayList<>();
        for (Iterator<Pending> it = QUEUE.iterator(); it.hasNext(); ) {
            Pending p = it.next();
            if (p.be().m_58904_() == level) {
                it.remove();
                if (!p.be().m_58901_()) {
                    due.add(p);
                }
            }
        }
        // Run after collecting, so callbacks may queue more work for the next tick.
        due.forEach(p -> p.callback().run());
    }
}
