// Stand-in for Minecraft's ResourceKey (host class): an interned (registry id, value id) pair, so keys compare by identity or equals.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registryName, location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registry + " / " + location, k -> new ResourceKey<>(registry, location));
    }

    // create: a value's key inside a registry.
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return intern(registry.location, location);
    }

    // createRegistryKey: the key of a registry itself.
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation registryName) {
        return intern(ROOT, registryName);
    }

    public ResourceLocation m_135782_() { return location; }    // location
    public ResourceLocation m_211136_() { return registryName; } // registry

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
