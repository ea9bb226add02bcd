// Stand-in for Minecraft's BakedModel: an opaque handle; ModelManager's models carry their id.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
