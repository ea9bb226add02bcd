// Stand-in for Minecraft's NumericTag (host class): a number tag readable as any integer width.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long m_7046_();                       // getAsLong
    public int m_7047_() { return (int) m_7046_(); }      // getAsInt
    public byte m_7063_() { return (byte) m_7046_(); }    // getAsByte

    @Override public Tag m_6426_() { return this; }       // immutable: a copy is itself
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).m_7046_() == m_7046_(); }
    @Override public int hashCode() { return Long.hashCode(m_7046_()); }
}
