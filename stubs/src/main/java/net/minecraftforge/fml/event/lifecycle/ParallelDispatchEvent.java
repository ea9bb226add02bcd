// Stand-in for Forge's ParallelDispatchEvent: keeps the work mods enqueue for the main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(runnable);
        futures.add(f);
        return f;
    }

    // Host: runs the enqueued work in order after every handler returned, as Forge's main thread does.
    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            try {
                work.get(i).run();
                futures.get(i).complete(null);
            } catch (RuntimeException e) {
                futures.get(i).completeExceptionally(e);
                throw e;
            }
        }
        work.clear();
        futures.clear();
    }
}
