/*
 * Tests the forge, a 7 × 7 × 7 structure that the builder item raises when used on the controller.
 * It covers building in creative and survival, refusing a blocked cell, forming and linking the
 * ports, and the first structure error the controller records. controller places a controller at
 * CTRL with a chosen facing and gives a sneaking player the builder; ForgeWorkTest reuses it
 * together with lastMessage and CTRL. Errors are read through error() and errorPos(), a position
 * relative to the controller, and expect first ticks 20 times so the controller's own check has
 * run.
 */
package com.quavomex.industrialfurnace.creative;

import static com.quavomex.industrialfurnace.creative.CreativeForge.*;
import static com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity.*;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.creative.block.ControllerBlock;
import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;
import com.quavomex.industrialfurnace.creative.block.PartBlock;
import com.quavomex.industrialfurnace.creative.block.PortBlockEntity;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 20 and 21: the forge's structure check and the Forge Builder. */
class ForgeStructureTest {
    static final BlockPos CTRL = new BlockPos(0, 64, 0);

    /** A controller facing {@code facing}, and a player holding the builder, sneaking. */
    static ControllerBlockEntity controller(Host h, Direction facing, boolean creative) {
        // Sets ControllerBlock.f_54117_ to facing; the whole structure and its port layout turn
        // with it.
        h.place(CTRL, CONTROLLER.get().m_49966_().m_61124_(ControllerBlock.f_54117_, facing));
        // With false, the builder draws its blocks from the inventory, as the survival test shows.
        h.player.m_150110_().f_35937_ = creative;
        h.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(BUILDER.get()));
        h.player.setShiftKeyDown(true);
        return (ControllerBlockEntity) h.level.m_7702_(CTRL);
    }

    static String lastMessage(Host h) {
        return h.player.messages.get(h.player.messages.size() - 1).getString();
    }

    static Block block(Host h, BlockPos p) {
        return h.level.m_8055_(p).m_60734_();
    }

    static boolean formed(Host h, BlockPos... ps) {
        for (BlockPos p : ps) if (!h.level.m_8055_(p).m_61143_(PartBlock.FORMED)) return false;
        return true;
    }

    static void set(Host h, BlockPos p, Block b) {
        h.place(p, b.m_49966_());
    }

    @Test
    void builderRaisesTheTurnedHullWhichFormsAndBreakingAPartUnforms() {
        Host h = Host.boot();
        ControllerBlockEntity c = controller(h, EAST, true);
        // Facing east, the center lies at CTRL + (-3, 2, 0). corner is the top cell at +x, +z, and
        // floor is the middle of the bottom face.
        BlockPos center = CTRL.m_7918_(-3, 2, 0), corner = center.m_7918_(3, 3, 3), floor = center.m_7918_(0, -3, 0);
        // A casing in a frame cell is broken (dropped) and replaced; glass in a casing cell already fits.
        set(h, corner, CASING.get());
        set(h, floor, GLASS.get());
        assertEquals(InteractionResult.SUCCESS, h.use(CTRL, EAST));
        // The forge takes 218 blocks (the survival list plus the 4 extra glass). The floor glass
        // already fits and is not counted, giving 217; the corner casing was broken and replaced,
        // so it counts.
        assertEquals("Forge built: 217 blocks placed", lastMessage(h));
        assertSame(FRAME.get(), block(h, corner));
        assertSame(GLASS.get(), block(h, floor));
        // The broken casing comes back as the first drop.
        assertSame(CASING.get().m_5456_(), h.level.drops.get(0).getItem().m_41720_());
        assertEquals(1, h.player.m_150109_().m_18947_(BUILDER.get()), "creative takes nothing");
        // Turned to face east: inputs on the north face.
        BlockPos energy = CTRL.m_7918_(0, 0, 2), input = center.m_7918_(1, -2, -3);
        assertSame(INPUT_PORT.get(), block(h, input));

        assertTrue(c.isFormed());
        assertTrue(formed(h, CTRL, corner, center, input), "formed hides the shell");
        assertSame(c, ((PortBlockEntity) h.level.m_7702_(energy)).controller(), "ports are linked");

        h.player.setShiftKeyDown(false);
        h.breakBlock(floor);
        assertFalse(c.isFormed(), "breaking a part unforms at once");
        assertEquals(NEED_WALL, c.error());
        // errorPos is floor minus CTRL: (-3, 2, 0) + (0, -3, 0) = (-3, -1, 0).
        assertEquals(floor.m_121996_(CTRL), c.errorPos());
        assertFalse(formed(h, CTRL) || formed(h, corner) || formed(h, input));
        // Unforming also unlinks the ports from the controller.
        assertNull(((PortBlockEntity) h.level.m_7702_(energy)).controller());
    }

    static void expect(Host h, ControllerBlockEntity c, int error, BlockPos at) {
        // No use happens here, so any error comes from the controller's own periodic check within
        // these 20 ticks.
        h.tick(20);
        assertEquals(error, c.error());
        assertEquals(at.m_121996_(CTRL), c.errorPos());
        assertFalse(c.isFormed());
    }

    @Test
    void theFirstErrorIsKeptWithItsPosition() {
        Host h = Host.boot();
        ControllerBlockEntity c = controller(h, SOUTH, true);
        BlockPos center = c.center(), inside = center.m_7918_(-1, -1, -1), frame = center.m_7918_(3, 3, 3), wall = center.m_7918_(3, 0, 0);
        expect(h, c, NEED_FRAME, center.m_7918_(-3, -3, -3)); // nothing built: the first cell in x, y, z order
        // One builder use fills the structure before its cells are spoiled one by one.
        h.use(CTRL, SOUTH);
        // An earlier blocked interior cell wins over a later frame gap, the core (x 0) over a later wall (x 3).
        set(h, frame, Blocks.f_50016_);
        set(h, inside, Blocks.f_50075_);
        // The scan runs with x outermost, so inside at x -1 comes before frame at x +3.
        expect(h, c, NEED_AIR, inside);
        set(h, inside, Blocks.f_50016_);
        expect(h, c, NEED_FRAME, frame);
        set(h, frame, FRAME.get());
        set(h, wall, Blocks.f_50075_);
        set(h, center, Blocks.f_50016_);
        expect(h, c, NEED_CORE, center);
        set(h, center, CORE.get());
        expect(h, c, NEED_WALL, wall);
        set(h, wall, GLASS.get());
        // Input, output and energy ports each needed, in that order, named at the controller.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-3, -3, -3), center.m_7918_(3, 3, 3)))
            if (block(h, p) == INPUT_PORT.get() || block(h, p) == ENERGY_PORT.get()) set(h, p.m_7949_(), CASING.get());
        expect(h, c, NO_INPUT, CTRL);
    }

    @Test
    void builderInSurvivalTakesItsBlocksOrNamesWhatIsMissing() {
        Host h = Host.boot();
        ControllerBlockEntity c = controller(h, SOUTH, false);
        // The list totals 214 blocks, but has 32 glass where 36 are needed.
        Map<Block, Integer> need = Map.of(FRAME.get(), 68, CASING.get(), 97, VENT.get(), 10, GLASS.get(), 32, CORE.get(), 1,
                INPUT_PORT.get(), 2, OUTPUT_PORT.get(), 2, ENERGY_PORT.get(), 2);
        var inv = h.player.m_150109_();
        need.forEach((b, n) -> inv.m_150079_(new ItemStack(b, n)));
        // Short of anything, the use fails before taking or placing a single block.
        assertEquals(InteractionResult.FAIL, h.use(CTRL, SOUTH));
        assertEquals("Missing: 4\u00d7 Forge Glass", lastMessage(h));
        assertEquals(97, inv.m_18947_(CASING.get().m_5456_()), "nothing taken");
        assertTrue(h.level.m_8055_(c.center()).m_60795_(), "nothing placed");

        inv.m_150079_(new ItemStack(GLASS.get(), 4));
        assertEquals(InteractionResult.SUCCESS, h.use(CTRL, SOUTH));
        assertTrue(c.isFormed());
        // After the 4 extra glass every count reaches exactly 0, so the list plus 4 glass is
        // exactly what the forge takes.
        for (Block b : need.keySet()) assertEquals(0, inv.m_18947_(b.m_5456_()), "all of " + b + " used");
        assertEquals(1, inv.m_18947_(BUILDER.get()), "the builder is kept");
    }

    @Test
    void builderRefusesABlockedCellAndHintsOffTheController() {
        Host h = Host.boot();
        ControllerBlockEntity c = controller(h, SOUTH, true);
        // A wall cell and an interior cell that must stay empty.
        for (BlockPos p : new BlockPos[] {c.center().m_7918_(-3, 0, 0), c.center().m_7918_(1, 1, 1)}) {
            set(h, p, Blocks.f_50075_);
            assertEquals(InteractionResult.FAIL, h.use(CTRL, SOUTH));
            // The message gives absolute coordinates, unlike errorPos.
            assertEquals("Blocked at " + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_(), lastMessage(h));
            assertTrue(h.level.m_8055_(c.center()).m_60795_(), "nothing placed");
            // Unlike the casing in a frame cell in the first test, this block is neither broken
            // nor replaced.
            assertSame(Blocks.f_50075_, block(h, p), "nothing broken");
            set(h, p, Blocks.f_50016_);
        }
        BlockPos elsewhere = new BlockPos(20, 64, 20);
        set(h, elsewhere, Blocks.f_50075_);
        // The player still sneaks and holds the builder; on any block but a controller it only
        // prints a hint.
        h.use(elsewhere, UP);
        assertEquals("Use the Forge Builder on a Forge Controller", lastMessage(h));
    }
}
