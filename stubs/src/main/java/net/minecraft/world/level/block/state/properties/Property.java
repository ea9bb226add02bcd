// Stand-in for Minecraft's Property (host class): a named block-state property with its finite values; identity is the object.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    /** getName */
    public String m_61708_() {
        return name;
    }

    /** getPossibleValues: the host builds every state from these. */
    public List<T> m_6908_() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
