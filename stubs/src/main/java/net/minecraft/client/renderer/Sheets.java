// Stand-in for Minecraft's Sheets: the two block-atlas entity render types the renderers draw into.
package net.minecraft.client.renderer;

public final class Sheets {
    private static final RenderType CUTOUT_BLOCK = new RenderType("entity_cutout/blocks", false);
    private static final RenderType TRANSLUCENT_CULL_BLOCK = new RenderType("entity_translucent_cull/blocks", false);

    private Sheets() {}

    public static RenderType m_110790_() { return CUTOUT_BLOCK; }

    public static RenderType m_110792_() { return TRANSLUCENT_CULL_BLOCK; }
}
