// Stand-in for Forge's DeferredRegister: keeps named suppliers and registers them when its registry's event fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Unlike Forge's DeferredRegister, this stub has no getEntries(), makeRegistry or tag-key helpers.
 */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<ResourceLocation, RegistryObject<T>> byId = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) {
        return new DeferredRegister<>(reg, modid);
    }

    /**
     * Only the creative-mode-tab key resolves here, because ForgeRegistries.byKey throws
     * IllegalArgumentException for any other key; Forge's version accepts any registry key.
     */
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistries.byKey(key), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (registered) throw new IllegalStateException("Cannot register new entries after the registry event fired: " + name);
        ResourceLocation id = new ResourceLocation(modid, name);
        if (byId.containsKey(id)) throw new IllegalArgumentException("Duplicate registration " + name);
        RegistryObject<T> ro = new RegistryObject<>(id);
        entries.put(ro, sup);
        byId.put(id, ro);
        return (RegistryObject<I>) ro;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        attached = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (event.getForgeRegistry() != registry) return;
        registered = true;
        // Suppliers run once each, in insertion order, while this registry's event is posted.
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            registry.register(e.getKey().getId(), value);
            e.getKey().set(value);
        }
    }
}
