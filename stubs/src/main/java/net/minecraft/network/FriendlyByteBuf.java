// Stand-in for Minecraft's FriendlyByteBuf (host class): a real netty byte buffer with the varint, position, id and item codecs.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps a netty buffer instead of extending ByteBuf as the game's class does, so only the methods
 * shown here are available.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    // A fresh growable buffer, what the host hands to writers
    public static FriendlyByteBuf create() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    // --- netty primitives (unmapped names) ---
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf readBytes(byte[] dst) { source.readBytes(dst); return this; }

    // writeVarInt: 7 bits per byte, high bit = more follows
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    // readVarInt
    public int m_130242_() {
        int value = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    // writeVarLong
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & ~0x7FL) != 0) {
            source.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    // readVarLong
    public long m_130258_() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 70) throw new RuntimeException("VarLong too big");
            b = source.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    // writeUtf: varint byte length + UTF-8
    public FriendlyByteBuf m_130070_(String s) {
        // No length limit is checked here on writing or reading, unlike the game, which throws on
        // strings above its maximum length.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    // readUtf
    public String m_130277_() {
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // writeResourceLocation
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    // readResourceLocation
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    // writeBlockPos: x, z in 26 bits and y in 12 bits of one long, as the game packs positions
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        long packed = ((long) (pos.m_123341_() & 0x3FFFFFF) << 38) | ((long) (pos.m_123343_() & 0x3FFFFFF) << 12)
                | (pos.m_123342_() & 0xFFF);
        source.writeLong(packed);
        return this;
    }

    // readBlockPos
    public BlockPos m_130135_() {
        long p = source.readLong();
        return new BlockPos((int) (p >> 38), (int) (p << 52 >> 52), (int) (p << 26 >> 38));
    }

    // writeNbt: a presence flag, then the tag in the binary tag format
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        // A null tag is marked by a boolean flag here, while the game writes an end-tag byte; the
        // game's reader also caps the tag size, and this one does not.
        source.writeBoolean(tag != null);
        if (tag != null) {
            try {
                NbtIo.write(tag, new ByteBufOutputStream(source));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this;
    }

    // readNbt
    @Nullable
    public CompoundTag m_130260_() {
        if (!source.readBoolean()) return null;
        try {
            return NbtIo.read(new ByteBufInputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // writeItem: present flag, item id, count (a byte, as the game sends it), tag
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            source.writeBoolean(false);
            return this;
        }
        source.writeBoolean(true);
        // The item goes out as its id string, where the game writes its numeric registry id as a
        // varint.
        m_130085_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        source.writeByte(stack.m_41613_());
        m_130079_(stack.m_41783_());
        return this;
    }

    // readItem
    public ItemStack m_130267_() {
        if (!source.readBoolean()) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(m_130281_());
        ItemStack stack = new ItemStack(item, source.readByte());
        stack.m_41751_(m_130260_());
        return stack;
    }
}
