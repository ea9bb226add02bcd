// Stand-in for Minecraft's StateDefinition (host class): every combination of an owner's properties, one canonical state each.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    // Keyed by the property->value map, so equal maps always give the same (canonical) state.
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> c : combos) {
            Map<Property<?>, Comparable<?>> values = java.util.Collections.unmodifiableMap(c);
            states.put(values, factory.create(owner, values));
        }
    }

    /** any: the first state, the starting point for a default state. */
    public S m_61090_() {
        return states.values().iterator().next();
    }

    /** Host lookup behind setValue: the canonical state holding exactly these values. */
    public S stateFor(Map<Property<?>, Comparable<?>> values) {
        S s = states.get(values);
        if (s == null) throw new IllegalArgumentException("No state with " + values);
        return s;
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                if (properties.contains(p)) throw new IllegalArgumentException("Duplicate property " + p);
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
