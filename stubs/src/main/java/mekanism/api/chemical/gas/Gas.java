// Stand-in for Mekanism's Gas: a registered gas type with its id, icon, tint and translatable name.
package mekanism.api.chemical.gas;

import mekanism.api.MekanismAPI;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Gas {
    private static final ResourceLocation DEFAULT_ICON = new ResourceLocation("mekanism", "liquid/liquid");

    private final int tint;
    private ResourceLocation id;

    public Gas(int tint) {
        this.tint = tint;
    }

    // Set once, by the registry.
    public void setRegistryName(ResourceLocation id) {
        if (this.id != null) {
            throw new IllegalStateException("gas already registered as " + this.id);
        }
        this.id = id;
    }

    public ResourceLocation getRegistryName() {
        return id;
    }

    public boolean isEmptyType() {
        return this == MekanismAPI.EMPTY_GAS;
    }

    public Component getTextComponent() {
        return Component.m_237115_("gas." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'));
    }

    /**
     * Every gas shares one icon here, unlike Mekanism, where each gas has the texture it was built
     * with.
     */
    public ResourceLocation getIcon() {
        return DEFAULT_ICON;
    }

    public int getTint() {
        return tint;
    }

    @Override
    public String toString() {
        return "Gas[" + id + "]";
    }
}
