// Stand-in for Minecraft's Screen: title, size, font and game set by init(mc, w, h), widget rendering and the world/dirt background.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DrawLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    /** Host: the screen's widgets (the mod's screens add none). */
    protected final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    /** Runs on open and on every resize: the font is set before the subclass init measures text. */
    public final void m_6575_(Minecraft mc, int width, int height) {
        this.f_96541_ = mc;
        this.f_96547_ = mc.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        renderables.clear();
        m_7856_();
    }

    protected void m_7856_() {}

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) {
        if (f_96541_ != null && f_96541_.f_91073_ != null) {
            DrawLog.add("BACKGROUND", "mode", "dim", "width", f_96543_, "height", f_96544_);
            graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        } else {
            DrawLog.add("BACKGROUND", "mode", "dirt", "width", f_96543_, "height", f_96544_);
        }
    }
}
