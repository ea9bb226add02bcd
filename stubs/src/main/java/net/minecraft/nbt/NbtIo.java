// Stand-in for Minecraft's NbtIo (host class): binary write/read of a compound, for the byte buffers that carry stacks and tags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    // Root compound: type byte, empty name, payload.
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a compound, got type " + type);
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested too deeply");
        // Only byte, int, long, byte-array, string, list and compound payloads are read here;
        // short, float, double, int-array and long-array tags throw, although the game's reader
        // accepts them.
        switch (type) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 7: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return new ByteArrayTag(b);
            }
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elem = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(elem, in, depth + 1));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return c;
            }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }
}
