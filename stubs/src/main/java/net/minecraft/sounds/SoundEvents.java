// Stand-in for Minecraft's SoundEvents (host constants): the vanilla sounds the mod plays, registered under their vanilla ids.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    public static final SoundEvent f_11671_ = register("block.anvil.use");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11737_ = register("block.beacon.ambient");
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_12513_ = register("item.totem.use");

    // Class init registers them, as ModLoading forces it before the mod loads.
    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent e = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, e);
        return e;
    }
}
