// Stand-in for Mekanism's MekanismAPI: the empty gas and a gas registry (default mekanism:empty) with a few gases.
package mekanism.api;

import mekanism.api.chemical.gas.Gas;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class MekanismAPI {
    private static final GasRegistry GAS_REGISTRY = new GasRegistry();

    public static final Gas EMPTY_GAS = GAS_REGISTRY.register("empty", new Gas(0xFFFFFF));

    // The gases the stand-in Mekanism adds; a recipe's additive_gas names one of these.
    static {
        GAS_REGISTRY.register("hydrogen", new Gas(0xFFFFFF));
        GAS_REGISTRY.register("oxygen", new Gas(0x6CE2FF));
        GAS_REGISTRY.register("chlorine", new Gas(0xCFE800));
        GAS_REGISTRY.register("steam", new Gas(0xC4C4C4));
    }

    private MekanismAPI() {}

    public static GasRegistry gasRegistry() {
        return GAS_REGISTRY;
    }

    /** The mekanism:gas registry; like a defaulted Forge registry, unknown ids give EMPTY_GAS. */
    public static final class GasRegistry {
        private final Map<ResourceLocation, Gas> byId = new LinkedHashMap<>();

        public Gas register(String path, Gas gas) {
            ResourceLocation id = new ResourceLocation("mekanism", path);
            if (byId.putIfAbsent(id, gas) != null) {
                throw new IllegalArgumentException("duplicate gas " + id);
            }
            gas.setRegistryName(id);
            return gas;
        }

        public Gas getValue(ResourceLocation id) {
            return byId.getOrDefault(id, EMPTY_GAS);
        }

        public boolean containsKey(ResourceLocation id) {
            return byId.containsKey(id);
        }

        public Collection<Gas> getValues() {
            return Collections.unmodifiableCollection(byId.values());
        }
    }
}
