// Stand-in for Minecraft's Fluid with Forge's FluidType link (host class): a registered fluid kind.
package net.minecraft.world.level.material;

import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Fluid {
    /** Forge: the fluid's type, which names it; derived from the registered id. */
    public FluidType getFluidType() {
        return FluidType.of(this);
    }

    @Override
    public String toString() {
        return "Fluid{" + ForgeRegistries.FLUIDS.getKey(this) + "}";
    }
}
