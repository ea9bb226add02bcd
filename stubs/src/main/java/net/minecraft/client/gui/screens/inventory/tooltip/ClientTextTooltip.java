// Stand-in for Minecraft's ClientTextTooltip: one text line of a tooltip (10 px high, font width wide).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

public class ClientTextTooltip implements ClientTooltipComponent {
    private final FormattedCharSequence text;

    public ClientTextTooltip(FormattedCharSequence text) { this.text = text; }

    /** Host: the line's plain text. */
    public String text() { return text.text(); }

    @Override
    public int m_142103_() { return 10; }

    @Override
    public int m_142069_(Font font) { return font.width(text); }

    @Override
    public String toString() { return text(); }
}
