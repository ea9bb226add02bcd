// Stand-in for Minecraft's ModelManager: bakes one handle per id registered as an additional model; any other id gets the shared missing model.
package net.minecraft.client.resources.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    /** Host: a baked model handle; registered is false only for the missing model. */
    public record Model(ResourceLocation id, boolean registered) implements BakedModel {}

    private static final ResourceLocation MISSING_ID = new ResourceLocation("builtin/missing");

    private Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private BakedModel missing = new Model(MISSING_ID, false);

    public BakedModel getModel(ResourceLocation id) { return models.getOrDefault(id, missing); }

    /** Host: a model bake (resource reload) with the ids ModelEvent.RegisterAdditional collected; every bake makes new instances. */
    public void bake(Collection<ResourceLocation> additional) {
        Map<ResourceLocation, BakedModel> next = new HashMap<>();
        for (ResourceLocation id : additional) next.put(id, new Model(id, true));
        models = next;
        missing = new Model(MISSING_ID, false);
    }
}
