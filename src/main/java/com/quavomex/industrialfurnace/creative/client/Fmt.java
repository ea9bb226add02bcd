package com.quavomex.industrialfurnace.creative.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** GUI text helpers shared by the controller and port screens. */
public final class Fmt {

    private Fmt() {}

    /** Compact SI number: 1234567 -> "1.23M". */
    public static String num(long v) {
        // Below 10,000 the value prints whole; 12,345 gives "12.3k" and 1,234,567 gives "1.23M".
        // Negative values also print whole.
        if (v >= 1_000_000_000_000L) return String.format("%.2fT", v / 1e12);
        if (v >= 1_000_000_000L) return String.format("%.2fB", v / 1e9);
        if (v >= 1_000_000L) return String.format("%.2fM", v / 1e6);
        if (v >= 10_000L) return String.format("%.1fk", v / 1e3);
        return Long.toString(v);
    }

    /** Draw text shrunk to fit maxWidth (never grows), on a single line. */
    public static void fit(GuiGraphics g, Font font, Component text, int x, int y, int maxWidth, int color) {
        int w = font.m_92852_(text);
        if (w <= maxWidth) {
            g.m_280614_(font, text, x, y, color, false);
            return;
        }
        float s = (float) maxWidth / w;
        g.m_280168_().m_85836_();
        // The (1 - s) * 4 shift re-centres shrunk text on the line; s = 0.5 moves it down 2 px.
        // Push and pop restore the pose.
        g.m_280168_().m_252880_(x, y + (1 - s) * 4, 0);
        g.m_280168_().m_85841_(s, s, 1f);
        g.m_280614_(font, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }
}
