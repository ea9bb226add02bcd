// Stand-in for Forge's event bus: keeps listeners with their event class and calls the matching ones on post.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, Class<?> type, Consumer<Object> consumer) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the event class from the lambda's declared parameter type, as done here.
        Class<?> type = TypeResolver.resolveRawArguments(Consumer.class, consumer.getClass())[0];
        if (type == TypeResolver.Unknown.class || type == Object.class) {
            throw new IllegalArgumentException("cannot find the event type of listener " + consumer);
        }
        add(EventPriority.NORMAL, type, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        // receiveCancelled is ignored, because events here cannot be cancelled.
        add(priority, eventType, consumer);
    }

    @SuppressWarnings("unchecked")
    private void add(EventPriority priority, Class<?> type, Consumer<?> consumer) {
        listeners.add(new Listener(priority, type, (Consumer<Object>) consumer));
    }

    @Override
    public void register(Object target) {
        // A Class registers its static handlers, an object its instance handlers.
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            Object receiver = isClass ? null : target;
            add(sub.priority(), m.getParameterTypes()[0], (Consumer<Object>) e -> invoke(m, receiver, e));
        }
    }

    private static void invoke(Method m, Object receiver, Object event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean post(Event event) {
        // Stable sort: priority first, registration order within a priority.
        List<Listener> order = new ArrayList<>(listeners);
        order.sort(Comparator.comparing(Listener::priority));
        for (Listener l : order) {
            if (l.type().isInstance(event)) l.consumer().accept(event);
        }
        // This always reports not cancelled; Forge returns event.isCanceled(), which this Event
        // lacks.
        return false;
    }
}
