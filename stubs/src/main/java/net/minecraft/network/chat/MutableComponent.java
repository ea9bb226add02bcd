// Stand-in for Minecraft's MutableComponent (host class): literal or translatable contents, a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    // literal text, or the translation key when translatable
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String contentsString() {
        return translatable ? Language.m_128107_().format(text, args) : text;
    }

    @Override
    public FormattedCharSequence m_7532_() {
        return FormattedCharSequence.forComponent(this);
    }

    // append(Component)
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    // append(String)
    public MutableComponent m_130946_(String s) {
        return m_7220_(Component.m_237113_(s));
    }

    // withStyle(ChatFormatting)
    public MutableComponent m_130940_(ChatFormatting f) {
        style = style.applyFormat(f);
        return this;
    }

    // withStyle(ChatFormatting...)
    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) style = style.applyFormat(f);
        return this;
    }

    // withStyle(UnaryOperator<Style>)
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && text.equals(m.text) && translatable == m.translatable
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() {
        return text.hashCode() * 31 + siblings.hashCode();
    }

    @Override
    public String toString() {
        // Gives the flattened, translated text, whereas the game's toString prints a debug form of
        // the contents, style and siblings.
        return getString();
    }
}
