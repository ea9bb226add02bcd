// Stand-in for Minecraft's TextureAtlasSprite: keeps its atlas, name and fixed atlas UV rectangle (no pixels).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final ResourceLocation name;
    private final float u0, u1, v0, v1;

    TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.atlas = atlas;
        this.name = name;
        this.u0 = u0; this.u1 = u1; this.v0 = v0; this.v1 = v1;
    }

    public float m_118409_() { return u0; }

    public float m_118410_() { return u1; }

    public float m_118411_() { return v0; }

    public float m_118412_() { return v1; }

    /** 1.20.1 takes 0..16 sprite pixels. */
    public float m_118367_(double u16) { return u0 + (u1 - u0) * (float) u16 / 16f; }

    public float m_118393_(double v16) { return v0 + (v1 - v0) * (float) v16 / 16f; }

    public ResourceLocation m_247685_() { return atlas; }

    /** Host: the sprite's own name (vanilla reaches it through contents()). */
    public ResourceLocation name() { return name; }

    @Override
    public String toString() { return "Sprite{" + name + "}"; }
}
