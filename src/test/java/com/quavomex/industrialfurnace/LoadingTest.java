/*
 * Checks that the mod loads with AE2 present and wires up its registries and client side.
 * Reflection reads every static RegistryObject field of IndustrialFurnace and CreativeForge, and
 * each one must carry MOD_ID and resolve to the very object held in one of eight Forge registries.
 * Each mod block must also have an item under its id, and client setup must have registered
 * screens, renderers and models. A second test compares both creative tabs, reduced to item-id
 * strings by ids, with fixed ordered lists.
 */
package com.quavomex.industrialfurnace;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.client.FormedFurnaceRenderer;
import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.creative.client.ForgeRenderer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 1 and 2: the mod loads with AE2 and lists its entries in its two creative tabs. */
class LoadingTest {
    /**
     * A field initializer, so under JUnit's default per-method lifecycle each test gets its own
     * freshly booted Host with AE2.
     */
    private final Host host = Host.boot("ae2");

    @Test
    void everyEntryOfBothPartsIsRegisteredAndClientSetupRan() throws Exception {
        // Only these eight registries are searched, so an entry registered anywhere else fails the
        // check below.
        List<IForgeRegistry<?>> registries = List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES, ForgeRegistries.SOUND_EVENTS,
                ForgeRegistries.RECIPE_TYPES, ForgeRegistries.RECIPE_SERIALIZERS, ForgeRegistries.CREATIVE_MODE_TABS);
        // Counting checked fields lets the threshold below catch a reflection filter that silently
        // matches nothing.
        int checked = 0;
        for (Class<?> owner : List.of(IndustrialFurnace.class, CreativeForge.class)) {
            for (Field f : owner.getDeclaredFields()) {
                // Only static fields whose declared type is exactly RegistryObject pass;
                // f.get(null) below needs a static field.
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != RegistryObject.class) continue;
                // Needed so private fields can be read.
                f.setAccessible(true);
                RegistryObject<?> ro = (RegistryObject<?>) f.get(null);
                assertEquals(IndustrialFurnace.MOD_ID, ro.getId().m_135827_(), f.getName());
                Object value = ro.get();
                // Compared with ==, so a registry must hold the very object the RegistryObject
                // returns, not merely an equal one.
                assertTrue(registries.stream().anyMatch(r -> lookup(r, ro.getId()) == value), f.getName());
                checked++;
            }
        }
        assertTrue(checked > 40, "registry objects checked: " + checked);
        // Every block of both parts has its block item under the same id.
        for (Block b : ForgeRegistries.BLOCKS.getValues()) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(b);
            // ITEMS.getValue on an unknown id falls back to the registry's default entry, whose
            // key is getDefaultKey, so a mod block without an item fails here.
            if (id.m_135827_().equals(IndustrialFurnace.MOD_ID))
                assertNotEquals(ForgeRegistries.ITEMS.getDefaultKey(), ForgeRegistries.ITEMS.getKey(ForgeRegistries.ITEMS.getValue(id)), id.toString());
        }

        // Client setup: both parts' screens, block entity renderers and the machine models.
        for (var menu : List.of(IndustrialFurnace.BUS_MENU, IndustrialFurnace.CONTROLLER_MENU,
                CreativeForge.CONTROLLER_MENU, CreativeForge.PORT_MENU)) {
            // The lookup is given window id 0 and a null title; it is present only when a screen
            // was registered for that menu type.
            assertTrue(MenuScreens.getScreenFactory(menu.get(), Minecraft.m_91087_(), 0, null).isPresent(), menu.getId().toString());
        }
        // Placing both controllers, 20 blocks apart, creates their block entities so the
        // dispatcher can be asked for their renderers.
        host.place(new BlockPos(0, 1, 0), IndustrialFurnace.CONTROLLER.get().m_49966_());
        host.place(new BlockPos(20, 1, 0), CreativeForge.CONTROLLER.get().m_49966_());
        var dispatcher = Minecraft.m_91087_().getBlockEntityRenderDispatcher();
        assertInstanceOf(FormedFurnaceRenderer.class, dispatcher.getRenderer(host.level.m_7702_(new BlockPos(0, 1, 0))));
        assertInstanceOf(ForgeRenderer.class, dispatcher.getRenderer(host.level.m_7702_(new BlockPos(20, 1, 0))));
        for (ResourceLocation model : FormedFurnaceRenderer.ALL) {
            assertEquals(model, ((net.minecraft.client.resources.model.ModelManager.Model)
                    Minecraft.m_91087_().m_91304_().getModel(model)).id());
        }
    }

    @SuppressWarnings("unchecked")
    private static Object lookup(IForgeRegistry<?> registry, ResourceLocation id) {
        // Returns null for an id the registry lacks, so that registry cannot match a non-null
        // value in the identity check above.
        return ((IForgeRegistry<Object>) registry).containsKey(id) ? registry.getValue(id) : null;
    }

    @Test
    void tabsListTheirEntriesInTheCodesOrderWithMeBuses() {
        // An ordered list of 17 entries, with the two ME buses last because AE2 is loaded.
        assertEquals(List.of("furnace_controller", "crusher_controller", "infuser_controller", "enricher_controller",
                "compressor_controller", "furnace_casing", "furnace_energy_port", "furnace_input_bus",
                "furnace_output_bus", "furnace_fluid_port", "furnace_core", "crusher_core", "infuser_core",
                "enricher_core", "compressor_core", "me_input_bus", "me_output_bus"), ids(IndustrialFurnace.TAB.get().buildContents()));
        assertEquals(List.of("forge_builder", "forge_speed_module", "forge_controller", "forge_frame", "forge_casing",
                "forge_vent", "forge_glass", "forge_input_port", "forge_output_port", "forge_energy_port",
                "forge_core"), ids(CreativeForge.TAB.get().buildContents()));
    }

    /**
     * Reduces each stack to a string taken from its item's registry key. It is package-private so
     * LoadingWithoutAe2Test can reuse it.
     */
    static List<String> ids(List<ItemStack> stacks) {
        return stacks.stream().map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()).toList();
    }
}
