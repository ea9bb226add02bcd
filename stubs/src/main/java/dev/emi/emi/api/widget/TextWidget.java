// Stand-in for EMI's TextWidget: draws one text line at a position with colour and shadow.
package dev.emi.emi.api.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TextWidget extends Widget {
    private final Component text;
    private final int x, y, color;
    private final boolean shadow;

    public TextWidget(Component text, int x, int y, int color, boolean shadow) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.color = color;
        this.shadow = shadow;
    }

    public Component getText() {
        return text;
    }

    @Override
    public Bounds getBounds() {
        // Always left-aligned at x here; EMI's TextWidget can also centre or right-align on x.
        return new Bounds(x, y, Minecraft.m_91087_().f_91062_.m_92895_(text.getString()), 9);
    }

    @Override
    public void m_88315_(GuiGraphics draw, int mouseX, int mouseY, float delta) {
        draw.m_280614_(Minecraft.m_91087_().f_91062_, text, x, y, color, shadow);
    }
}
