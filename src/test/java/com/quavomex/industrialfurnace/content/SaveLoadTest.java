/*
 * Checks that a formed furnace carries its running batch, stored energy, output slots and fluid
 * tank through Host.reload, and how the controller reads saved data that is over capacity or in an
 * older layout. build lays out the cube with all four port kinds and forms it through status. feed
 * then pushes energy, items and water in through the port capabilities. After the reload, each
 * test asserts only on the new Host r.
 */
package com.quavomex.industrialfurnace.content;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;
import standin.Host;

class SaveLoadTest {
    static final BlockPos CTRL = new BlockPos(0, 1, 0), IN = new BlockPos(0, 2, 1), OUT = new BlockPos(0, 0, 1),
            ENERGY = new BlockPos(1, 1, 1), FLUID = new BlockPos(-1, 1, 1);

    // A formed 3x3x3 machine around (0,1,1): controller in front, every kind of port.
    private static void build(Host h, Block controller) {
        for (BlockPos p : BlockPos.m_121976_(-1, 0, 0, 1, 2, 2)) h.place(p, IndustrialFurnace.CASING.get().m_49966_());
        h.place(new BlockPos(0, 1, 1), Blocks.f_50016_.m_49966_());
        h.place(CTRL, controller.m_49966_());
        h.place(IN, IndustrialFurnace.INPUT_BUS.get().m_49966_());
        h.place(OUT, IndustrialFurnace.OUTPUT_BUS.get().m_49966_());
        h.place(ENERGY, IndustrialFurnace.ENERGY_PORT.get().m_49966_());
        h.place(FLUID, IndustrialFurnace.FLUID_PORT.get().m_49966_());
        // The final sneaking use forms the cube; without it the energy port would accept nothing
        // and feed's energy assertion would fail.
        status(h);
    }

    // Sneak-right-click on the controller: re-checks the cube and prints the status line.
    private static String status(Host h) {
        // Shift is never turned off again, so every later use in these tests is a sneaking one.
        h.player.setShiftKeyDown(true);
        h.use(CTRL, Direction.NORTH);
        return h.player.messages.get(h.player.messages.size() - 1).getString();
    }

    private static PortBlockEntity port(Host h, BlockPos pos) {
        return (PortBlockEntity) h.level.m_7702_(pos);
    }

    private static void feed(Host h, int fe, ItemStack in, int water) {
        // The whole amount must be accepted, so fe has to stay within the controller's intake per
        // call; the item remainder and the fill result go unchecked.
        assertEquals(fe, port(h, ENERGY).getCapability(ForgeCapabilities.ENERGY, Direction.EAST).orElse(null).receiveEnergy(fe, false));
        port(h, IN).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null).insertItem(0, in, false);
        port(h, FLUID).getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.WEST).orElse(null)
                .fill(new FluidStack(Fluids.f_76193_, water), FluidAction.EXECUTE);
    }

    @Test
    void aFurnaceMidJobResumesAfterSaveAndLoadWithItsPorts() {
        Host h = Host.boot();
        build(h, IndustrialFurnace.CONTROLLER.get());
        feed(h, 2000, new ItemStack(Items.f_151050_, 10), 500);
        // A stack in output slot 4 checks that slots other than 0 survive the reload.
        port(h, OUT).items().insertItem(4, new ItemStack(Items.f_42416_, 3), false);
        h.tick(30);

        Host r = h.reload();
        // 2 000 FE falling to 800 over 30 ticks is 40 FE a tick, and 30% after 30 ticks means a
        // 100-tick batch.
        assertEquals("Formed | Energy: 800 / 200000 FE | Processing 8 Raw Iron: 30%", status(r));
        // 2800 FE pays the 70 ticks left of the batch, not a restarted one.
        feed(r, 2000, ItemStack.f_41583_, 0);
        r.tick(75);
        assertEquals(8, port(r, OUT).items().getStackInSlot(0).m_41613_());
        assertEquals(3, port(r, OUT).items().getStackInSlot(4).m_41613_());
        // The furnace drew no water, so all 500 mB remain, in the first " | " field of the tank
        // status.
        assertEquals("Fluid: 500 / 16000 mB of Water", port(r, FLUID).tankStatus().getString().split(" \\| ")[0]);
    }

    @Test
    void loadRulesMediumKeptEnergyClampedOldSingleResultAccepted() {
        Host h = Host.boot();
        build(h, IndustrialFurnace.INFUSER_CONTROLLER.get());
        feed(h, 1000, new ItemStack(Items.f_42315_, 8), 1000);
        h.tick(10);
        Host r = h.reload();
        // 1 000 FE falling to 500 over 10 ticks is 50 FE a tick, and 10% after 10 ticks is again a
        // 100-tick job; the 800 mB named here was drawn up front, leaving 200 of the 1 000 mB.
        assertEquals("Formed | Energy: 500 / 200000 FE | Infusing 8 White Concrete Powder with 800 mB of Water: 10%", status(r));
        assertEquals(200, port(r, FLUID).fluidTank().getFluidAmount());

        // An older save: more energy than fits, and its finished batch under "Result".
        CompoundTag old = new CompoundTag();
        old.m_128405_("Energy", 999_999);
        old.m_128365_("Processing", new ItemStack(Items.f_151050_, 8).m_41739_(new CompoundTag()));
        old.m_128405_("Progress", 100);
        old.m_128405_("MaxProgress", 100);
        old.m_128365_("Result", new ItemStack(Items.f_42416_, 8).m_41739_(new CompoundTag()));
        // Loads a furnace controller at CTRL from this tag in place of the infuser. The 999 999 FE
        // clamps to the 200 000 capacity, and with Progress equal to MaxProgress the saved Result
        // reaches output slot 0 on the next tick.
        r.level.loadBlock(CTRL, IndustrialFurnace.CONTROLLER.get().m_49966_(), old);
        assertTrue(status(r).startsWith("Formed | Energy: 200000 / 200000 FE"));
        r.tick();
        assertEquals(8, port(r, OUT).items().getStackInSlot(0).m_41613_());
    }
}
