// Stand-in for Minecraft's Style (host class): an immutable colour + bold/italic/underline set applied to a Component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    /**
     * The colour is a plain RGB integer here, where the game uses its TextColor class; the game's
     * click, hover, insertion and font fields are absent.
     */
    @Nullable public final Integer color;
    public final boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(@Nullable Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
                  boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    // withColor(int rgb)
    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated);
    }

    // applyFormat: a colour code replaces the colour, a format code switches its flag on, RESET clears
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        if (f.isColor()) return m_178520_(f.color);
        return new Style(color, bold || f == ChatFormatting.BOLD, italic || f == ChatFormatting.ITALIC,
                underlined || f == ChatFormatting.UNDERLINE, strikethrough || f == ChatFormatting.STRIKETHROUGH,
                obfuscated || f == ChatFormatting.OBFUSCATED);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(color, s.color) && bold == s.bold && italic == s.italic
                && underlined == s.underlined && strikethrough == s.strikethrough && obfuscated == s.obfuscated;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "none" : String.format("#%06X", color)) + (bold ? ",bold" : "")
                + (italic ? ",italic" : "") + (underlined ? ",underlined" : "") + "}";
    }
}
