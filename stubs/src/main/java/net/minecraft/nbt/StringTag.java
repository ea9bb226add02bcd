// Stand-in for Minecraft's StringTag (host class): one string in NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = Objects.requireNonNull(value); }

    public static StringTag m_129297_(String value) { return new StringTag(value); }   // valueOf

    public String m_7916_() { return value; }   // getAsString

    @Override public byte m_7060_() { return 8; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Always wraps the text in double quotes, whereas the game switches to single quotes when the
     * first quote mark in the text is a double quote.
     */
    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
