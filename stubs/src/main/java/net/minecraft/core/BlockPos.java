// Stand-in for Minecraft's BlockPos (host class): keeps an immutable block position, its neighbours, rotation, long packing and box iteration.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import net.minecraft.world.level.block.Rotation;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    // Packing as the game does: 26 bits x, 26 bits z, 12 bits y.
    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;
    private static final int Z_SHIFT = Y_BITS, X_SHIFT = Y_BITS + XZ_BITS;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public long m_121878_() {
        return ((long) m_123341_() & XZ_MASK) << X_SHIFT | ((long) m_123343_() & XZ_MASK) << Z_SHIFT | ((long) m_123342_() & Y_MASK);
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - X_SHIFT - XZ_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - Z_SHIFT - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? m_7949_() : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    public BlockPos m_121955_(Vec3i v) { return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    public BlockPos m_121996_(Vec3i v) { return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_()); }
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }

    // Turns the offset about the origin around the Y axis (clockwise seen from above, N -> E).
    public BlockPos m_7954_(Rotation r) {
        int x = m_123341_(), y = m_123342_(), z = m_123343_();
        return switch (r) {
            case NONE -> m_7949_();
            case CLOCKWISE_90 -> new BlockPos(-z, y, x);
            case CLOCKWISE_180 -> new BlockPos(-x, y, -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, y, -x);
        };
    }

    public BlockPos m_7949_() { return this; }

    // Every position of the inclusive box; one cursor is reused, x fastest, then y, then z.
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()),
                Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }

    public static Iterable<BlockPos> m_121976_(int x1, int y1, int z1, int x2, int y2, int z2) {
        int sx = x2 - x1 + 1, sy = y2 - y1 + 1, sz = z2 - z1 + 1;
        long total = (long) sx * sy * sz;
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index;

            @Override public boolean hasNext() { return index < total; }
            @Override public BlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                int i = (int) (index % sx), j = (int) (index / sx % sy), k = (int) (index / sx / sy);
                index++;
                return cursor.m_122178_(x1 + i, y1 + j, z1 + k);
            }
        };
    }

    // Stand-in for the game's movable cursor position; immutable() copies it.
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos m_122178_(int x, int y, int z) { setX(x); setY(y); setZ(z); return this; }

        @Override public BlockPos m_7949_() { return new BlockPos(m_123341_(), m_123342_(), m_123343_()); }
    }
}
