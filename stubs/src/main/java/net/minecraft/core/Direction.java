// Stand-in for Minecraft's Direction (host enum): keeps the six faces in the game's order with their steps, axes, opposites and yaw.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int dx, dy, dz, data2d;

    Direction(int dx, int dy, int dz, int data2d) { this.dx = dx; this.dy = dy; this.dz = dz; this.data2d = data2d; }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    // Clockwise seen from above (N -> E -> S -> W); the host uses them for rotations and the player's facing.
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction m_122428_() { return m_122427_().m_122424_(); }

    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }

    public AxisDirection m_122421_() { return dx + dy + dz > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }

    // SOUTH 0, WEST 90, NORTH 180, EAST 270 (vertical faces fall on 270, as in the game).
    public float m_122435_() { return (float) ((data2d & 3) * 90); }

    public enum Axis { X, Y, Z }

    public enum AxisDirection { POSITIVE, NEGATIVE }
}
