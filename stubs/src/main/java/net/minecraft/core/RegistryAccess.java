// Stand-in for Minecraft's RegistryAccess (host interface): the handle recipes get for the built-in registries; it carries nothing here.
package net.minecraft.core;

public interface RegistryAccess {
    // The one access a level hands out (host member: the registries are the global ForgeRegistries).
    RegistryAccess BUILTIN = new RegistryAccess() {
        @Override public String toString() { return "RegistryAccess[builtin]"; }
    };
}
