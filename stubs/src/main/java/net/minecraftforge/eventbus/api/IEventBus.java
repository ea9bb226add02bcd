// Stand-in for Forge's IEventBus: listeners by event class, posting in priority then registration order.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    void register(Object target);

    boolean post(Event event);
}
