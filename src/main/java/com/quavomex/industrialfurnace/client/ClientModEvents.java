/*
 * Registers the furnace mod's client-side presentation on the mod event bus. During client setup
 * it binds the bus and controller menus to their screens. It attaches the formed-furnace renderer
 * to the controller block entity and registers that renderer's models so they are baked.
 */
package com.quavomex.industrialfurnace.client;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.content.BusMenu;
import com.quavomex.industrialfurnace.content.ControllerMenu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Subscribes only on the client distribution, so screen and renderer classes are not loaded on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(modid = "industrialfurnace",
        bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    @SubscribeEvent
    public static void registerScreens(FMLClientSetupEvent event) {
        // Client setup handlers can run in parallel, so screen binding is queued to run on the
        // main thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(IndustrialFurnace.BUS_MENU.get(),
                    (BusMenu menu, Inventory inv, Component title) -> new BusScreen(menu, inv, title));
            MenuScreens.m_96206_(IndustrialFurnace.CONTROLLER_MENU.get(),
                    (ControllerMenu menu, Inventory inv, Component title) -> new ControllerScreen(menu, inv, title));
        });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference serves as the renderer provider, so a renderer is created for
        // the controller block entity type.
        event.registerBlockEntityRenderer(IndustrialFurnace.CONTROLLER_BE.get(), FormedFurnaceRenderer::new);
    }

    /** Register every renderer model as an additional one so that it gets baked. */
    @SubscribeEvent
    public static void registerModels(ModelEvent.RegisterAdditional event) {
        FormedFurnaceRenderer.ALL.forEach(event::register);
    }
}
