package com.quavomex.industrialfurnace.creative.block;

import com.quavomex.industrialfurnace.creative.CreativeForge;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block pattern of the south-facing forge.
 * <p>
 * Positions are offsets from the core at the centre. The shell spans 7x7x7; the controller and the
 * energy ports sit on the south wall at y = -2.
 */
public final class ForgeLayout {

    /**
     * Half-size of the shell: offsets run from -3 to 3, which gives the 7x7x7 cube.
     */
    private static final int R = 3;

    private ForgeLayout() {}

    public static Map<BlockPos, BlockState> south(boolean lit) {
        // Keeps insertion order: y from -3 upward, then z, then x.
        Map<BlockPos, BlockState> m = new LinkedHashMap<>();
        for (int y = -R; y <= R; y++) {
            for (int z = -R; z <= R; z++) {
                for (int x = -R; x <= R; x++) {
                    // Counts coordinates on the outer shell. 2 or 3 is an edge or corner (frame),
                    // 1 is a face, 0 is the interior; (3, 3, 0) gives 2, so it is frame.
                    int edges = (Math.abs(x) == R ? 1 : 0) + (Math.abs(y) == R ? 1 : 0) + (Math.abs(z) == R ? 1 : 0);
                    BlockPos p = new BlockPos(x, y, z);
                    if (edges >= 2) {
                        m.put(p, state(CreativeForge.FRAME.get()));
                    } else if (edges == 1) {
                        m.put(p, wall(x, y, z, lit));
                    } else if (x == 0 && y == 0 && z == 0) {
                        m.put(p, state(CreativeForge.CORE.get()));
                    }
                    // other interior positions are left out of the pattern
                }
            }
        }
        return m;
    }

    /** Row y = -2 holds the controller and the ports. */
    private static BlockState wall(int x, int y, int z, boolean lit) {
        // Only one coordinate is at +-R when edges == 1, so the face tests below never overlap.
        if (z == R) {
            if (x == 0 && y == -2) {
                return CreativeForge.CONTROLLER.get().m_49966_()
                        .m_61124_(ControllerBlock.f_54117_, Direction.SOUTH)
                        .m_61124_(ControllerBlock.LIT, lit);
            }
            // Energy ports sit at x = -2 and x = 2, beside the controller at x = 0.
            if (Math.abs(x) == 2 && y == -2) return state(CreativeForge.ENERGY_PORT.get());
            return window(x, y);
        }
        if (x == R) { // east face: input ports
            if (Math.abs(z) == 1 && y == -2) return state(CreativeForge.INPUT_PORT.get());
            // Side faces pass z as the window's horizontal axis.
            return window(z, y);
        }
        if (x == -R) { // west face: output ports
            if (Math.abs(z) == 1 && y == -2) return state(CreativeForge.OUTPUT_PORT.get());
            return window(z, y);
        }
        if (y == R) return window(x, z); // roof
        // north face and floor: casing, with vents at y = 2
        if (Math.abs(x) == 2 && y == 2) return state(CreativeForge.VENT.get());
        return state(CreativeForge.CASING.get());
    }

    /** A wall face: 3x3 glass in the centre, vents at a = +-2 on row b = 2, casing elsewhere. */
    private static BlockState window(int a, int b) {
        if (Math.abs(a) <= 1 && Math.abs(b) <= 1) return state(CreativeForge.GLASS.get());
        if (Math.abs(a) == 2 && b == 2) return state(CreativeForge.VENT.get());
        return state(CreativeForge.CASING.get());
    }

    private static BlockState state(Block b) {
        return b.m_49966_();
    }

    /** Rotation turning the south-facing pattern so it faces {@code dir}. */
    public static Rotation rotationTo(Direction dir) {
        // Picks the rotation that turns SOUTH into dir, and falls back to NONE if none matches.
        for (Rotation r : Rotation.values()) {
            if (r.m_55954_(Direction.SOUTH) == dir) return r;
        }
        return Rotation.NONE;
    }
}
