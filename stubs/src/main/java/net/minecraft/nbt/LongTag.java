// Stand-in for Minecraft's LongTag (host class): one long in NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Compared by identity here; the game's LongTag compares by value.
 */
public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    public static LongTag m_128882_(long value) { return new LongTag(value); }   // valueOf

    @Override public long m_7046_() { return value; }
    @Override public byte m_7060_() { return 4; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public String toString() { return value + "L"; }
}
