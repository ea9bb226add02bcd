// Stand-in for Minecraft's ByteArrayTag (host class): a byte array in NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Only a Tag here, not a list; the game's ByteArrayTag is a CollectionTag of ByteTags.
 */
public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] m_128227_() { return data; }   // getAsByteArray

    @Override public byte m_7060_() { return 7; }
    @Override public Tag m_6426_() { return new ByteArrayTag(data.clone()); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data.length); out.write(data); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag b && Arrays.equals(b.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    @Override public String toString() { return "[B;" + data.length + " bytes]"; }
}
