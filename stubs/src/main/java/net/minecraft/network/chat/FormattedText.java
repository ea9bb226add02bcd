// Stand-in for Minecraft's FormattedText (host interface): a piece of text that yields its plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    // of(String): plain unstyled text
    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}
