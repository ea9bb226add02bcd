/*
 * Tests the furnace controller's 3x3x3 multiblock in a Host world: forming it by a use on the
 * controller, unforming it when a wall or the controller breaks, the status line a sneaking use
 * prints, and the energy port that passes power on to the controller. shell and machine lay the
 * cube out. status drives the sneaking use and reads the last chat line back, while energyPort and
 * feed reach the ports through Forge capabilities on their outer faces. Each test boots its own
 * Host, so no state is shared between tests. Placing blocks never re-checks the cube; only a use
 * on the controller does.
 */
package com.quavomex.industrialfurnace.content;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.ItemHandlerHelper;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 3-5: forming the 3x3x3 cube, its status line and its energy port. */
class MachineStructureTest {
    // Controller faces north; the cube spans x -1..1, y 0..2, z 0..2 around CENTER.
    static final BlockPos CTRL = new BlockPos(0, 1, 0), CENTER = new BlockPos(0, 1, 1), ENERGY = new BlockPos(-1, 1, 1),
            INPUT = new BlockPos(0, 2, 1), OUTPUT = new BlockPos(0, 0, 1), CORNER = new BlockPos(1, 2, 2);

    static Host shell(Supplier<? extends Block> controller) {
        Host h = Host.boot();
        // BlockPos.m_121976_ spans both corners inclusively, 3 × 3 × 3 = 27 cells including CENTER
        // and CTRL, so those two are set after the loop to avoid being overwritten by casing.
        for (BlockPos p : BlockPos.m_121976_(-1, 0, 0, 1, 2, 2)) h.place(p, IndustrialFurnace.CASING.get().m_49966_());
        h.place(CENTER, Blocks.f_50016_.m_49966_());
        h.place(CTRL, controller.get().m_49966_());
        return h;
    }

    /**
     * Overwrites the casing already at pos without re-checking the structure, so the cube stays
     * unformed until the controller is used.
     */
    static void port(Host h, BlockPos pos, Block port) {
        h.place(pos, port.m_49966_());
    }

    /** The whole cube with energy port, input and output bus (formed on the next right-click). */
    static Host machine(Supplier<? extends Block> controller) {
        Host h = shell(controller);
        port(h, ENERGY, IndustrialFurnace.ENERGY_PORT.get());
        port(h, INPUT, IndustrialFurnace.INPUT_BUS.get());
        port(h, OUTPUT, IndustrialFurnace.OUTPUT_BUS.get());
        return h;
    }

    /** Sneak-right-click with an empty hand: the line the controller prints. */
    static String status(Host h) {
        return status(h, CTRL);
    }

    static String status(Host h, BlockPos ctrl) {
        // Shift is turned off again after the one use, so later plain uses in the same test are
        // not sneaking. The reply is taken as the newest entry of the message list, so the use
        // must have added one; an empty list throws IndexOutOfBoundsException.
        h.player.setShiftKeyDown(true);
        h.use(ctrl, Direction.NORTH);
        h.player.setShiftKeyDown(false);
        return h.player.messages.get(h.player.messages.size() - 1).getString();
    }

    static IEnergyStorage energyPort(Host h) {
        // ENERGY sits at x -1 in the west wall, so WEST is its outer face; orElse(null) gives null
        // if no energy capability is offered there.
        return h.level.m_7702_(ENERGY).getCapability(ForgeCapabilities.ENERGY, Direction.WEST).orElse(null);
    }

    /** A pipe pushes the stacks into the input bus. */
    static void feed(Host h, ItemStack... stacks) {
        var bus = h.level.m_7702_(INPUT).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
        // insertItemStacked returns what did not fit, so the assertion requires each stack to go
        // in whole.
        for (ItemStack s : stacks) assertTrue(ItemHandlerHelper.insertItemStacked(bus, s, false).m_41619_());
    }

    private static void assertCubeFormed(Host h, boolean formed) {
        for (BlockPos p : BlockPos.m_121976_(-1, 0, 0, 1, 2, 2)) {
            // Skips CENTER and any cell whose state passes m_60795_, such as a broken corner or
            // controller; every other cell must carry FORMED.
            if (p.equals(CENTER) || h.level.m_8055_(p).m_60795_()) continue;
            assertEquals(formed, h.level.m_8055_(p).m_61143_(FurnacePartBlock.FORMED), "FORMED at " + p);
        }
    }

    @Test
    void rightClickFormsBreakingAWallOrTheControllerUnforms() {
        Host h = machine(IndustrialFurnace.CONTROLLER);
        var c = (FurnaceControllerBlockEntity) h.level.m_7702_(CTRL);
        assertFalse(c.isFormed());
        // A plain use forms the cube and opens the controller's menu, which is closed again before
        // the checks.
        h.use(CTRL, Direction.NORTH);
        h.closeMenu();
        assertTrue(c.isFormed());
        assertCubeFormed(h, true);

        // No use follows the break, so the unforming comes from the break alone.
        h.breakBlock(CORNER);
        assertFalse(c.isFormed(), "a broken wall unforms at once");
        assertCubeFormed(h, false);

        h.place(CORNER, IndustrialFurnace.CASING.get().m_49966_());
        // Putting the casing back does not re-form; the sneaking use inside status does.
        status(h);
        assertTrue(c.isFormed());
        // Five ticks with power let the controller take the 8 items as its batch, so they have
        // left the bus and must come back as one drop of exactly 8.
        energyPort(h).receiveEnergy(10_000, false);
        feed(h, new ItemStack(Items.f_151050_, 8));
        h.tick(5);
        h.breakBlock(CTRL);
        assertTrue(h.level.drops.stream().anyMatch(d -> d.getItem().m_150930_(Items.f_151050_) && d.getItem().m_41613_() == 8),
                "the batch in the controller drops: " + h.level.drops);
        assertCubeFormed(h, false);
        assertFalse(c.isFormed());
    }

    @Test
    void statusLineShowsProblemOrFormedEnergyAndJob() {
        Host h = machine(IndustrialFurnace.CONTROLLER);
        assertEquals("Formed | Energy: 0 / 200000 FE | Idle", status(h));
        energyPort(h).receiveEnergy(10_000, false);
        feed(h, new ItemStack(Items.f_151050_, 10));
        h.tick(50);
        // Going from 10 000 FE to 8 000 in 50 ticks is 40 FE a tick, and 50% after 50 ticks makes
        // the batch 100 ticks long. The batch takes 8 of the 10 items, leaving 2 in the bus.
        assertEquals("Formed | Energy: 8000 / 200000 FE | Processing 8 Raw Iron: 50%", status(h));
    }

    @Test
    void firstProblemIsReportedInOrder() {
        Host h = shell(IndustrialFurnace.CONTROLLER);
        // A hole after the center in scan order and a blocked center: the center is found first.
        h.breakBlock(CORNER);
        h.place(CENTER, IndustrialFurnace.CASING.get().m_49966_());
        assertEquals("The center block must be air | Energy: 0 / 200000 FE", status(h));
        // A hole before the center comes first.
        h.breakBlock(new BlockPos(-1, 0, 0));
        assertTrue(status(h).startsWith("The walls are incomplete"));
        h.place(new BlockPos(-1, 0, 0), IndustrialFurnace.CASING.get().m_49966_());
        h.place(CORNER, IndustrialFurnace.CASING.get().m_49966_());
        h.breakBlock(CENTER);
        // Walls are whole and the center is air again, so only the ports are missing, reported in
        // turn as energy, input, output.
        assertTrue(status(h).startsWith("No energy port"), "energy is checked before the buses");
        port(h, ENERGY, IndustrialFurnace.ENERGY_PORT.get());
        assertTrue(status(h).startsWith("No input bus"));
        port(h, INPUT, IndustrialFurnace.INPUT_BUS.get());
        assertTrue(status(h).startsWith("No output bus"));
        port(h, OUTPUT, IndustrialFurnace.OUTPUT_BUS.get());
        assertTrue(status(h).startsWith("Formed"));

        // A cube reaching below the world is unloaded; nothing else is reported.
        BlockPos low = new BlockPos(5, -64, 0);
        // By the shell layout, a controller at y -64 needs a cube spanning y -65 to -63.
        h.place(low, IndustrialFurnace.CONTROLLER.get().m_49966_());
        assertTrue(status(h, low).startsWith("Part of the structure is not loaded"));
    }

    @Test
    void energyPortForwardsOnlyToAFormedController() {
        Host h = machine(IndustrialFurnace.CONTROLLER);
        IEnergyStorage port = energyPort(h);
        assertEquals(0, port.receiveEnergy(5_000, false), "no formed controller yet");
        status(h);
        var c = (FurnaceControllerBlockEntity) h.level.m_7702_(CTRL);
        // 25 000 is offered and 10 000 accepted. Simulating returns that figure without storing
        // anything.
        assertEquals(10_000, port.receiveEnergy(25_000, true), "capped at the controller's intake");
        assertEquals(0, c.energy().getEnergyStored(), "simulating stores nothing");
        assertEquals(10_000, port.receiveEnergy(25_000, false));
        assertEquals(10_000, c.energy().getEnergyStored());
        assertEquals(0, port.extractEnergy(1_000, false));
        h.breakBlock(CORNER);
        assertEquals(0, port.receiveEnergy(5_000, false), "unformed again");
        assertEquals(10_000, c.energy().getEnergyStored());
    }
}
