// Stand-in for Minecraft's IntTag (host class): one int in NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Compared by identity here; the game's IntTag compares by value.
 */
public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    public static IntTag m_128679_(int value) { return new IntTag(value); }   // valueOf

    @Override public long m_7046_() { return value; }
    @Override public byte m_7060_() { return 3; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public String toString() { return value + ""; }
}
