// Stand-in for EMI's reload: sets the vanilla categories, finds @EmiEntrypoint plugins and runs each one's register.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.registry.EmiRegistryImpl;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class EmiReloadManager {
    // The last finished reload; null until one ran.
    public static EmiRegistryImpl registry;

    private EmiReloadManager() {}

    /**
     * EMI reloads on the client once recipes have synced, so the host calls this after the client
     * level exists. Returns null when the emi stand-in is not loaded.
     */
    public static EmiRegistryImpl reload() {
        if (!ModList.get().isLoaded("emi")) {
            return null;
        }
        if (Minecraft.m_91087_().f_91073_ == null) {
            throw new IllegalStateException("EMI reloads only while a client level exists");
        }
        EmiRegistryImpl reg = new EmiRegistryImpl();
        // EMI's own vanilla plugin runs first and sets the vanilla categories plugins refer to.
        EmiStack furnace = EmiStack.of(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "furnace")));
        VanillaEmiRecipeCategories.SMELTING = new EmiRecipeCategory(new ResourceLocation("minecraft", "smelting"), furnace);
        reg.addCategory(VanillaEmiRecipeCategories.SMELTING);
        if (!furnace.isEmpty()) {
            reg.addWorkstation(VanillaEmiRecipeCategories.SMELTING, furnace);
        }
        for (String name : EmiPluginFinder.findPlugins()) {
            // One failing plugin is logged and the others still load.
            try {
                Class<?> c = Class.forName(name);
                if (!EmiPlugin.class.isAssignableFrom(c)) {
                    System.err.println("[EMI] " + name + " is annotated @EmiEntrypoint but is not an EmiPlugin; skipped");
                    continue;
                }
                ((EmiPlugin) c.getConstructor().newInstance()).register(reg);
            } catch (Throwable t) {
                System.err.println("[EMI] plugin " + name + " failed to load: " + t);
                t.printStackTrace();
            }
        }
        registry = reg;
        return reg;
    }
}
