// Stand-in for Minecraft's MissingTextureAtlasSprite: the id of the missing sprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {
    private static final ResourceLocation LOCATION = new ResourceLocation("missingno");

    private MissingTextureAtlasSprite() {}

    public static ResourceLocation m_118071_() { return LOCATION; }
}
