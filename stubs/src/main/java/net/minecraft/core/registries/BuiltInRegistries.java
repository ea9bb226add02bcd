// Stand-in for Minecraft's BuiltInRegistries (host constants): the vanilla view of Forge's item and fluid registries (same instances).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

@SuppressWarnings("unchecked")
public class BuiltInRegistries {
    // ForgeRegistry implements Registry, so the vanilla fields are the Forge registries themselves.
    public static final Registry<Item> f_257033_ = (Registry<Item>) ForgeRegistries.ITEMS;
    public static final Registry<Fluid> f_257020_ = (Registry<Fluid>) ForgeRegistries.FLUIDS;
}
