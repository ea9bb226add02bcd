// Stand-in for Minecraft's CompoundTag (host class): named NBT values; typed getters answer defaults for absent or mistyped keys.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    // put*
    @Nullable public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128266_((byte) (v ? 1 : 0))); }
    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128382_(String key, byte[] v) { tags.put(key, new ByteArrayTag(v)); }

    @Nullable public Tag m_128423_(String key) { return tags.get(key); }   // get
    public Set<String> m_128431_() { return tags.keySet(); }               // getAllKeys
    public void m_128473_(String key) { tags.remove(key); }                // remove
    public boolean m_128456_() { return tags.isEmpty(); }                  // isEmpty
    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains

    // contains(key, type); type 99 matches any number, as in the game.
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.m_7060_() == type || type == 99 && t instanceof NumericTag;
    }

    private long number(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7046_() : 0L; }

    public byte m_128445_(String key) { return (byte) number(key); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public int m_128451_(String key) { return (int) number(key); }
    public long m_128454_(String key) { return number(key); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    public byte[] m_128463_(String key) { return tags.get(key) instanceof ByteArrayTag b ? b.m_128227_() : new byte[0]; }

    // The stored compound itself (changes write through), or a fresh empty one.
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    // The stored list when its elements have the asked type (or it is empty), else a fresh empty list.
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    @Override public byte m_7060_() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * Numeric child tags compare by identity in this stub, so two compounds that hold equal
     * numbers differ unless they share the same tag objects; in the game they are equal.
     */
    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Keys are never quoted here, whereas the game's SNBT quotes any key with characters other
     * than letters, digits and ._+-.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
