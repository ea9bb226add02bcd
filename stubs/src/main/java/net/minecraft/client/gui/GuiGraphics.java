// Stand-in for Minecraft's GuiGraphics: a real GUI PoseStack; every draw call is recorded (with a copy of the pose) instead of rasterised.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.List;
import net.minecraft.client.DrawLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import com.mojang.blaze3d.vertex.PoseStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers;

    public GuiGraphics(Minecraft mc, MultiBufferSource.BufferSource buffers) { this.buffers = buffers; }

    public GuiGraphics() { this(Minecraft.m_91087_(), new MultiBufferSource.BufferSource()); }

    public PoseStack m_280168_() { return pose; }

    public MultiBufferSource.BufferSource m_280091_() { return buffers; }

    public void m_280262_() {
        buffers.m_109911_();
        DrawLog.add("STATE", "flush", true);
    }

    // ---- recording helpers: every GUI event carries the pose, plus the absolute point of (x, y) and the x scale
    private Object[] withPose(float x, float y, Object... kv) {
        Matrix4f m = new Matrix4f(pose.m_85850_().m_252922_());
        Vector3f abs = m.transformPosition(new Vector3f(x, y, 0));
        Object[] out = new Object[kv.length + 8];
        System.arraycopy(kv, 0, out, 0, kv.length);
        int i = kv.length;
        out[i] = "pose"; out[i + 1] = m;
        out[i + 2] = "absX"; out[i + 3] = abs.x;
        out[i + 4] = "absY"; out[i + 5] = abs.y;
        out[i + 6] = "scale"; out[i + 7] = m.m00();
        return out;
    }

    // ---- blits
    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) {
        m_280163_(tex, x, y, u, v, w, h, 256, 256);
    }

    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        DrawLog.add("BLIT", withPose(x, y, "texture", tex, "x", x, "y", y, "w", w, "h", h, "u", u, "v", v,
                "texW", texW, "texH", texH, "z", 0, "shaderColor", RenderSystem.getShaderColor()));
    }

    public void m_280159_(int x, int y, int z, int w, int h, TextureAtlasSprite sprite) {
        DrawLog.add("SPRITE", withPose(x, y, "atlas", sprite.m_247685_(), "sprite", sprite.name(), "x", x, "y", y,
                "z", z, "w", w, "h", h, "shaderColor", RenderSystem.getShaderColor()));
    }

    // ---- fills
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) { m_285944_(RenderType.m_285907_(), x1, y1, x2, y2, argb); }

    public void m_285944_(RenderType type, int x1, int y1, int x2, int y2, int argb) {
        DrawLog.add("FILL", withPose(Math.min(x1, x2), Math.min(y1, y2), "x1", Math.min(x1, x2), "y1", Math.min(y1, y2),
                "x2", Math.max(x1, x2), "y2", Math.max(y1, y2), "argb", argb, "renderType", type.name, "z", 0));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        fillGradient(RenderType.m_285907_(), x1, y1, x2, y2, top, bottom, 0);
    }

    /** Host: gradient on a given render type and z (slot highlights use guiOverlay). */
    public void fillGradient(RenderType type, int x1, int y1, int x2, int y2, int top, int bottom, int z) {
        DrawLog.add("GRADIENT", withPose(x1, y1, "x1", x1, "y1", y1, "x2", x2, "y2", y2, "argbTop", top,
                "argbBottom", bottom, "renderType", type.name, "z", z));
    }

    // ---- text
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y, color, shadow);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text == null ? 0 : text(font, text, x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text.text(), x, y, color, shadow);
    }

    private int text(Font font, String s, int x, int y, int color, boolean shadow) {
        // vanilla makes a colour with no alpha bits opaque
        int eff = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        DrawLog.add("TEXT", withPose(x, y, "text", s, "x", x, "y", y, "color", color, "effColor", eff, "shadow", shadow));
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }

    // ---- tooltips (drawn at once, z 400)
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        DrawLog.add("TOOLTIP", "kind", "text", "lines", List.of(text.getString()), "components", List.of(text),
                "mouseX", mouseX, "mouseY", mouseY, "z", 400);
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        DrawLog.add("TOOLTIP", "kind", "components", "lines", lines.stream().map(Component::getString).toList(),
                "components", List.copyOf(lines), "mouseX", mouseX, "mouseY", mouseY, "z", 400);
    }

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        Component name = stack.m_41786_();
        DrawLog.add("TOOLTIP", "kind", "item", "lines", List.of(name.getString()), "components", List.of(name),
                "stack", stack.m_41777_(), "mouseX", mouseX, "mouseY", mouseY, "z", 400);
    }

    // ---- items (16x16 icons)
    public void m_280480_(ItemStack stack, int x, int y) { item(stack, x, y, false); }

    public void m_280203_(ItemStack stack, int x, int y) { item(stack, x, y, true); }

    private void item(ItemStack stack, int x, int y, boolean fake) {
        if (stack.m_41619_()) return;
        // the item renderer lifts the model by 150
        pose.m_85836_();
        pose.m_252880_(0, 0, 150);
        DrawLog.add("ITEM", withPose(x, y, "item", ForgeRegistries.ITEMS.getKey(stack.m_41720_()),
                "count", stack.m_41613_(), "stack", stack.m_41777_(), "x", x, "y", y, "fake", fake));
        pose.m_85849_();
    }
}
