// Stand-in for Forge's ForgeRegistry: the one registry class; keeps ids, values and numeric ids in insertion order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/**
 * In Forge, ForgeRegistry is not itself a vanilla Registry, and vanilla access goes through a
 * separate wrapper; this stub serves both roles from one object.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private final ResourceLocation name;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    private final Map<V, Integer> ids = new IdentityHashMap<>();
    private final List<V> byId = new ArrayList<>();

    ForgeRegistry(ResourceLocation name, ResourceLocation defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    /**
     * There is no lock here, so entries are accepted at any time; Forge throws once the registry
     * is locked and an entry arrives too late.
     */
    @Override
    public void register(ResourceLocation key, V value) {
        if (value == null) throw new IllegalArgumentException("null value for " + key + " in " + name);
        if (byKey.containsKey(key)) throw new IllegalArgumentException("duplicate id " + key + " in " + name);
        if (keys.containsKey(value)) throw new IllegalArgumentException("value registered twice in " + name + ": " + key);
        byKey.put(key, value);
        keys.put(value, key);
        ids.put(value, byId.size());
        byId.add(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        V v = byKey.get(key);
        // Defaulted registries answer their default for unknown ids (items: air, fluids: empty).
        return v != null || defaultKey == null ? v : byKey.get(defaultKey);
    }

    @Override public ResourceLocation getKey(V value) { return keys.get(value); }
    @Override public ResourceLocation getDefaultKey() { return defaultKey; }
    @Override public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    @Override public Collection<V> getValues() { return Collections.unmodifiableCollection(byKey.values()); }
    @Override public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byKey.keySet()); }
    @Override public Iterator<V> iterator() { return getValues().iterator(); }

    // Vanilla IdMap view: numeric ids are the registration order, stable for the JVM.
    @Override public int m_7447_(V value) { return ids.getOrDefault(value, -1); }

    @Override
    public V m_7942_(int id) {
        if (id >= 0 && id < byId.size()) return byId.get(id);
        return defaultKey == null ? null : byKey.get(defaultKey);
    }

    @Override public String toString() { return "Registry[" + name + "]"; }
}
