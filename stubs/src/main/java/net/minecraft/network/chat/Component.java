// Stand-in for Minecraft's Component (host interface): text built from literals and translation keys, resolved by Language.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    // The text of this component alone (translated), without its siblings
    String contentsString();

    // getString: own text then every sibling's, as vanilla flattens the tree
    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(contentsString());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    // getVisualOrderText: the resolved line as a char sequence for drawing
    FormattedCharSequence m_7532_();

    // translatable(key)
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true, new Object[0]);
    }

    // translatable(key, args)
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, true, args);
    }

    // literal(text)
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false, new Object[0]);
    }

    // empty()
    static MutableComponent m_237119_() {
        return new MutableComponent("", false, new Object[0]);
    }
}
