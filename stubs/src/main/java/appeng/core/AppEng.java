// Stand-in for the AE2 mod (id "ae2"): registers the encoded processing pattern item (ae2:processing_pattern) and its server tick hook.
package appeng.core;

import appeng.crafting.EncodedPatternItem;
import appeng.me.TickHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("ae2")
public class AppEng {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "ae2");

    public static final RegistryObject<Item> PROCESSING_PATTERN = ITEMS.register("processing_pattern", EncodedPatternItem::new);

    // Built by the host's mod loading (with the ae2 context current) when ae2 is among the loaded mods.
    public AppEng() {
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        // First-tick node creation runs from each server level tick.
        ServerLevel.TICK_HOOKS.add(TickHandler::onServerLevelTick);
    }
}
