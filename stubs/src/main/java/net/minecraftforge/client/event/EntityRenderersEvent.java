// Stand-in for Forge's EntityRenderersEvent: client start-up event where renderers are registered.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /**
     * Unlike Forge's RegisterRenderers, this one offers only block-entity renderers and has no way
     * to register entity renderers.
     */
    public static class RegisterRenderers extends EntityRenderersEvent {
        // Forwards to vanilla's block-entity renderer map.
        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                BlockEntityRendererProvider<T> provider) {
            BlockEntityRenderers.register(type, provider);
        }
    }
}
