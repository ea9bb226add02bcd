// Stand-in for Minecraft's Font: measures and wraps text with the vanilla default-font advance widths (no glyphs are drawn).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int f_92710_ = 9;

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    public int m_92895_(String text) {
        if (text == null) return 0;
        int w = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                // formatting codes take no room; §l turns bold on, a colour or §r turns it off
                char code = Character.toLowerCase(text.charAt(++i));
                if (code == 'l') bold = true;
                else if (code == 'r' || "0123456789abcdef".indexOf(code) >= 0) bold = false;
                continue;
            }
            w += advance(c) + (bold ? 1 : 0);
        }
        return w;
    }

    public int width(FormattedCharSequence seq) { return m_92895_(seq.text()); }

    /** Vanilla default-font advances, the 1 px gap included. */
    static int advance(char c) {
        if (c == ' ') return 4;
        if ("!',.:;|i".indexOf(c) >= 0) return 2;
        if (c == 'l' || c == '`') return 3;
        if ("\"()*[]{}It".indexOf(c) >= 0) return 4;
        if ("<>fk".indexOf(c) >= 0) return 5;
        if (c == '@' || c == '~') return 7;
        return 6;
    }

    /** Word wrap at spaces; a word longer than the line is broken where it overflows; newlines break too. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            int start = 0;
            while (true) {
                int w = 0, lastSpace = -1, i = start, end = para.length();
                for (; i < para.length(); i++) {
                    char c = para.charAt(i);
                    if (c == ' ') lastSpace = i;
                    w += advance(c);
                    if (w > maxWidth) {
                        end = lastSpace >= 0 ? lastSpace : Math.max(i, start + 1);
                        break;
                    }
                }
                if (i >= para.length()) {
                    lines.add(FormattedCharSequence.of(para.substring(start)));
                    break;
                }
                lines.add(FormattedCharSequence.of(para.substring(start, end)));
                // the space a line breaks at is consumed
                start = end < para.length() && para.charAt(end) == ' ' ? end + 1 : end;
            }
        }
        return lines;
    }
}
