// Stand-in for Minecraft's Fluids (host class): empty, water and lava, registered under minecraft: ids.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = register("empty", new Fluid() {
    });
    /** WATER */
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid());
    /** LAVA */
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid());

    private static <F extends Fluid> F register(String path, F fluid) {
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", path), fluid);
        return fluid;
    }
}
