// Stand-in for Minecraft's Tag (host interface): an NBT value with its type id, a deep copy and its binary form.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();          // getId: 1 byte, 3 int, 4 long, 7 byte[], 8 string, 9 list, 10 compound

    Tag m_6426_();           // copy

    // Host member: writes the payload (no type byte, no name), as NbtIo reads it back.
    void write(DataOutput out) throws IOException;
}
