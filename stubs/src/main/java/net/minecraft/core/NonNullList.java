// Stand-in for Minecraft's NonNullList (host class): a list that refuses nulls; fixed-size forms clear back to their default.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) { this.list = list; this.defaultValue = defaultValue; }

    public static <E> NonNullList<E> m_122779_() { return new NonNullList<>(new ArrayList<>(), null); }

    // Fixed size, every slot the default (the host's containers use it).
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        Object[] a = new Object[size];
        Arrays.fill(a, defaultValue);
        @SuppressWarnings("unchecked") List<E> l = (List<E>) Arrays.asList(a);
        return new NonNullList<>(l, defaultValue);
    }

    @SafeVarargs
    public static <E> NonNullList<E> m_122783_(E defaultValue, E... elements) {
        for (E e : elements) Objects.requireNonNull(e);
        return new NonNullList<>(Arrays.asList(elements), defaultValue);
    }

    @Override public E get(int i) { return list.get(i); }
    @Override public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }
    @Override public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }
    @Override public E remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }

    @Override public void clear() {
        if (defaultValue == null) { super.clear(); return; }
        for (int i = 0; i < size(); i++) set(i, defaultValue);
    }
}
