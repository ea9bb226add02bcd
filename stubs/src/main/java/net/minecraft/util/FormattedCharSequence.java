// Stand-in for Minecraft's FormattedCharSequence (host interface): a laid-out line of text; here it keeps its plain string.
package net.minecraft.util;

import net.minecraft.network.chat.Component;

public interface FormattedCharSequence {
    // Host member: the plain characters, so draw records and tooltips can be read.
    String text();

    static FormattedCharSequence of(String text) {
        return new FormattedCharSequence() {
            @Override public String text() { return text; }
            @Override public String toString() { return text; }
        };
    }

    // A component's line, read when drawn (so the language in force then applies).
    static FormattedCharSequence forComponent(Component c) {
        return new FormattedCharSequence() {
            @Override public String text() { return c.getString(); }
            @Override public String toString() { return text(); }
        };
    }
}
