// Stand-in for Forge's FluidType: a fluid's shared properties; here only its name (description id).
package net.minecraftforge.fluids;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidType {
    public static final int BUCKET_VOLUME = 1000;
    private static final Map<String, FluidType> BY_DESCRIPTION = new ConcurrentHashMap<>();

    private final String descriptionId;

    private FluidType(String descriptionId) { this.descriptionId = descriptionId; }

    /**
     * Host: the type behind vanilla's Forge-added {@code Fluid.getFluidType()}. Still and flowing
     * variants share one type (water, lava); the empty fluid's type is named like air, as in Forge.
     */
    public static FluidType of(Fluid fluid) {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(fluid);
        String key;
        if (id == null || id.equals(ForgeRegistries.FLUIDS.getDefaultKey())) {
            key = "block.minecraft.air";
        } else {
            String path = id.m_135815_().startsWith("flowing_") ? id.m_135815_().substring(8) : id.m_135815_();
            key = "block." + id.m_135827_() + "." + path;
        }
        return BY_DESCRIPTION.computeIfAbsent(key, FluidType::new);
    }

    public Component getDescription() { return Component.m_237115_(descriptionId); }

    public Component getDescription(FluidStack stack) { return getDescription(); }
}
