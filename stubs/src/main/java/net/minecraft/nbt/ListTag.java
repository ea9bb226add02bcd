// Stand-in for Minecraft's ListTag (host class): a list of NBT tags that all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list = new ArrayList<>();
    private byte type;   // 0 while empty

    public ListTag() {}

    // The element type, fixed by the first element (0 while empty).
    public int m_7264_() { return type; }

    private boolean accepts(Tag t) {
        if (t.m_7060_() == 0) return false;
        if (type == 0) { type = t.m_7060_(); return true; }
        return type == t.m_7060_();
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag t) {
        byte old = type;
        if (list.size() == 1) type = 0;   // the only element may change the list's type
        if (!accepts(t)) {
            type = old;
            throw new UnsupportedOperationException("Trying to set tag of type " + t.m_7060_() + " in list of " + type);
        }
        return list.set(i, t);
    }

    @Override public void add(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        list.add(i, t);
    }

    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }

    // getCompound: the element at i, or an empty compound when it is no compound.
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public byte m_7060_() { return 9; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    // AbstractList gives element-wise equals/hashCode; toString spells SNBT.
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
