// Stand-in for Minecraft's BooleanProperty (host class): a true/false block-state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, List.of(true, false));
    }

    /** create: a fresh property object (two calls with one name are still two properties). */
    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }
}
