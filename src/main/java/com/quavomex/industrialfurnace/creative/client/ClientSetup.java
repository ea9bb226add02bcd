/*
 * Hooks client-side setup onto the mod event bus passed to init, which must be called before these
 * events fire. One listener pairs the controller and port menu types with factories that build
 * ControllerScreen and PortScreen. A second listener binds the controller block entity type to
 * ForgeRenderer.
 */
package com.quavomex.industrialfurnace.creative.client;

import com.quavomex.industrialfurnace.creative.CreativeForge;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only registrations: menu screens and the controller BER. */
public final class ClientSetup {

    private ClientSetup() {}

    public static void init(IEventBus modBus) {
        // The screen pairing is passed to enqueueWork rather than run directly in the listener, so
        // it is queued onto the main thread instead of running on the parallel setup thread.
        modBus.addListener((FMLClientSetupEvent e) -> e.enqueueWork(() -> {
            MenuScreens.m_96206_(CreativeForge.CONTROLLER_MENU.get(),
                    (menu, inv, title) -> new ControllerScreen(menu, inv, title));
            MenuScreens.m_96206_(CreativeForge.PORT_MENU.get(),
                    (menu, inv, title) -> new PortScreen(menu, inv, title));
        }));
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) -> e.registerBlockEntityRenderer(
                CreativeForge.CONTROLLER_BE.get(), ForgeRenderer::new));
    }
}
