// Stand-in for Minecraft's BlockStateProperties (host class): the shared vanilla properties the mod uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    /** HORIZONTAL_FACING */
    public static final DirectionProperty f_61374_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** LIT */
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
}
