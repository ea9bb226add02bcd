// Stand-in for Minecraft's ByteTag (host class): one byte in NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Compared by identity here; the game's ByteTag compares by value.
 */
public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }   // valueOf

    @Override public long m_7046_() { return value; }
    @Override public byte m_7060_() { return 1; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public String toString() { return value + "b"; }
}
