// Stand-in for Minecraft's RenderType: named singletons only (no shaders); lineFormat marks POSITION_COLOR_NORMAL buffers.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout", false);
    private static final RenderType GUI = new RenderType("gui", false);
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay", false);
    private static final RenderType LINES = new RenderType("lines", true);

    public final String name;
    public final boolean lineFormat;

    protected RenderType(String name, boolean lineFormat) {
        this.name = name;
        this.lineFormat = lineFormat;
    }

    public static RenderType m_110463_() { return CUTOUT; }

    public static RenderType m_286086_() { return GUI_OVERLAY; }

    public static RenderType m_110504_() { return LINES; }

    public static RenderType m_285907_() { return GUI; }

    @Override
    public String toString() { return name; }
}
