// Stand-in for Forge's ForgeRegistries: the game's registries (vanilla BuiltInRegistries use the same instances).
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event", null);
    public static final IForgeRegistry<Fluid> FLUIDS = make("fluid", "empty");
    public static final IForgeRegistry<Block> BLOCKS = make("block", "air");
    public static final IForgeRegistry<Item> ITEMS = make("item", "air");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make("block_entity_type", null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu", null);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = make("recipe_type", null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer", null);
    // Host: Forge keeps this one only as a vanilla registry (Registries.f_279569_); the stand-in needs a handle.
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = make("creative_mode_tab", null);

    // Host: the order the game fires RegisterEvent in (the order vanilla first wrote into each registry).
    public static final List<IForgeRegistry<?>> ORDER = List.of(SOUND_EVENTS, FLUIDS, BLOCKS, ITEMS,
            BLOCK_ENTITY_TYPES, MENU_TYPES, RECIPE_TYPES, RECIPE_SERIALIZERS, CREATIVE_MODE_TABS);

    private static <V> IForgeRegistry<V> make(String name, String defaultPath) {
        return new ForgeRegistry<>(new ResourceLocation("minecraft", name),
                defaultPath == null ? null : new ResourceLocation("minecraft", defaultPath));
    }

    // Host: the registry behind a vanilla registry key (only the creative-tab key is used by the mod).
    @SuppressWarnings("unchecked")
    static <V> IForgeRegistry<V> byKey(Object registryKey) {
        if (registryKey == Registries.f_279569_) return (IForgeRegistry<V>) CREATIVE_MODE_TABS;
        throw new IllegalArgumentException("no stand-in registry for " + registryKey);
    }
}
