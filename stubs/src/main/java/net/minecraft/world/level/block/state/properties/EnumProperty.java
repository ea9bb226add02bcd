// Stand-in for Minecraft's EnumProperty (host class): a block-state property over some enum constants.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    protected EnumProperty(String name, Collection<T> values) {
        super(name, List.copyOf(values));
    }
}
