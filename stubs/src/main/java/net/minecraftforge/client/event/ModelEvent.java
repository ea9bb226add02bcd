// Stand-in for Forge's ModelEvent: model-loading events; RegisterAdditional collects extra models to bake.
package net.minecraftforge.client.event;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event implements IModBusEvent {
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models;

        // Host: the model loader passes the set of ids it will bake.
        public RegisterAdditional(Set<ResourceLocation> models) { this.models = models; }

        public void register(ResourceLocation model) { models.add(model); }
    }
}
