// Stand-in for Minecraft's Rotation (host enum): quarter turns about the Y axis, clockwise seen from above.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    private static final Direction[] CLOCKWISE = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /** rotate: N->E->S->W per quarter turn; UP/DOWN unchanged. */
    public Direction m_55954_(Direction dir) {
        int i = java.util.Arrays.asList(CLOCKWISE).indexOf(dir);
        return i < 0 ? dir : CLOCKWISE[(i + ordinal()) % 4];
    }
}
