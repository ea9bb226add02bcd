// Stand-in for Forge's IForgeRegistry: id <-> value lookups of one registry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only some of the methods of Forge's registry interface, which has more, such as
 * getEntries.
 */
public interface IForgeRegistry<V> extends Iterable<V> {
    void register(ResourceLocation key, V value);
    V getValue(ResourceLocation key);
    ResourceLocation getKey(V value);
    ResourceLocation getDefaultKey();
    boolean containsKey(ResourceLocation key);
    Collection<V> getValues();
    Set<ResourceLocation> getKeys();
}
