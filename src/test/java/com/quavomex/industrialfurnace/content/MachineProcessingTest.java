/*
 * Checks what each machine kind makes from its input bus and the limits on a batch. A batch runs
 * 100 ticks, takes at most 8 units, draws energy each tick, and leaves only when all of it fits in
 * the output bus. Machines are built through MachineStructureTest's static helpers, machine, port,
 * status, feed and energyPort, with its positions CTRL, INPUT and OUTPUT. start builds a machine,
 * optionally adds a fluid port at FLUID, then charges the energy port. count sums an item across
 * every slot of a bus.
 */
package com.quavomex.industrialfurnace.content;

import static com.quavomex.industrialfurnace.content.MachineStructureTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 6-10: what each machine kind makes from its input bus, and the limits a batch obeys. */
class MachineProcessingTest {
    static final BlockPos FLUID = new BlockPos(1, 1, 1);

    /** A formed machine of this kind with the energy given through its port (at most 10 000 a call). */
    private static Host start(Supplier<? extends Block> controller, int energy, boolean fluidPort) {
        Host h = machine(controller);
        if (fluidPort) port(h, FLUID, IndustrialFurnace.FLUID_PORT.get());
        status(h);
        // Charges in calls of at most 10000 FE: 110000 takes eleven calls, and 25000 would be
        // 10000, 10000 and 5000.
        for (int e = energy; e > 0; e -= 10_000) energyPort(h).receiveEnergy(Math.min(e, 10_000), false);
        return h;
    }

    private static int count(Host h, BlockPos bus, Item item) {
        var items = ((PortBlockEntity) h.level.m_7702_(bus)).items();
        int n = 0;
        // Sums matching stacks over every slot, so results split across slots are counted
        // together.
        for (int i = 0; i < items.getSlots(); i++) if (items.getStackInSlot(i).m_150930_(item)) n += items.getStackInSlot(i).m_41613_();
        return n;
    }

    private static boolean lit(Host h) {
        // Reads the controller block state's LIT property.
        return h.level.m_8055_(CTRL).m_61143_(FurnaceControllerBlock.LIT);
    }

    private static int water(Host h, int mb) {
        // Fills the fluid port from its east side and returns the mB accepted.
        return h.level.m_7702_(FLUID).getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.EAST).orElse(null)
                .fill(new FluidStack(Fluids.f_76193_, mb), IFluidHandler.FluidAction.EXECUTE);
    }

    @Test
    void furnaceSmeltsEightAtHalfTheCookTimePayingPerTick() {
        Host h = start(IndustrialFurnace.CONTROLLER, 10_000, false);
        // Ten items are fed, but a batch takes only 8.
        feed(h, new ItemStack(Items.f_151050_, 10));
        h.tick(99);
        assertTrue(lit(h));
        assertEquals(0, count(h, OUTPUT, Items.f_42416_));
        h.tick();
        // The batch takes 100 ticks, with nothing out after 99 and 8 out at tick 100.
        assertEquals(8, count(h, OUTPUT, Items.f_42416_), "cook time 200 gives a 100-tick batch of 8");
        assertEquals(2, count(h, INPUT, Items.f_151050_));
        // At 40 FE a tick, 100 ticks cost 4000, leaving 6000.
        assertEquals(10_000 - 100 * 40, ((FurnaceControllerBlockEntity) h.level.m_7702_(CTRL)).energy().getEnergyStored());
    }

    @Test
    void batchStallsWithoutEnergyAndLeavesOnlyWhenAllOfItFits() {
        Host h = start(IndustrialFurnace.CONTROLLER, 0, false);
        var out = ((PortBlockEntity) h.level.m_7702_(OUTPUT)).items();
        // Eight full slots of dirt and 60 of the result leave room for only 4.
        for (int i = 0; i < 8; i++) out.setStackInSlot(i, new ItemStack(Items.f_42329_, 64));
        out.setStackInSlot(8, new ItemStack(Items.f_42416_, 60));
        feed(h, new ItemStack(Items.f_151050_, 8));
        h.tick(20);
        assertFalse(lit(h));
        assertTrue(status(h).endsWith("Processing 8 Raw Iron: 0%"), "held without energy");
        // 2000 FE pays for 50 ticks at 40 FE a tick, which is half of a 100-tick batch, so
        // progress stops at 50%.
        energyPort(h).receiveEnergy(2_000, false);
        h.tick(60);
        assertFalse(lit(h));
        assertTrue(status(h).endsWith("Processing 8 Raw Iron: 50%"), "stalls when the energy runs out");
        energyPort(h).receiveEnergy(10_000, false);
        h.tick(80);
        assertEquals(60, count(h, OUTPUT, Items.f_42416_), "room for 4 of 8: nothing moves");
        // The other 50 ticks cost 2000 of the 10000. Waiting for output room draws nothing, so
        // 8000 remain.
        assertEquals(8_000, energyPort(h).getEnergyStored(), "a finished batch waiting for room costs nothing");
        // Taking one dirt stack out frees a whole slot.
        h.level.m_7702_(OUTPUT).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).orElse(null).extractItem(0, 64, false);
        h.tick();
        // All 8 move at once: 60 + 8 = 68.
        assertEquals(68, count(h, OUTPUT, Items.f_42416_));
    }

    @Test
    void crusherMultipliesTheResultAndRollsTheSecondaryPerItem() {
        // 17 batches of 100 ticks at 60 FE a tick cost 102000, which fits in 110000.
        Host h = start(IndustrialFurnace.CRUSHER_CONTROLLER, 110_000, false);
        feed(h, new ItemStack(Items.f_41834_, 8), new ItemStack(Items.f_41832_, 64), new ItemStack(Items.f_41832_, 64));
        h.tick(100);
        // 8 inputs give 16 results, so each input gives 2.
        assertEquals(16, count(h, OUTPUT, Items.f_151050_));
        // 16 batches of 8 gravel at a 10% flint chance: rolled per item, some batch gives between 1 and 7.
        boolean partial = false;
        for (int batch = 0; batch < 16; batch++) {
            int flint = count(h, OUTPUT, Items.f_42484_);
            h.tick(100);
            // Each 100-tick batch crushes 8 gravel into 8 sand.
            assertEquals(8 * (batch + 1), count(h, OUTPUT, Items.f_41830_));
            int extra = count(h, OUTPUT, Items.f_42484_) - flint;
            assertTrue(extra >= 0 && extra <= 8);
            // Any batch giving between 1 and 7 flint shows the chance was rolled per item.
            partial |= extra > 0 && extra < 8;
        }
        assertTrue(partial, "secondaries rolled per batch instead of per item");
    }

    @Test
    void infuserTakesASolidAdditiveOrAFluidMedium() {
        Host h = start(IndustrialFurnace.INFUSER_CONTROLLER, 20_000, true);
        feed(h, new ItemStack(Items.f_42329_, 10), new ItemStack(Items.f_41952_, 5));
        h.tick(50);
        // Only 5 additives match the dirt, so the batch is 5.
        assertTrue(status(h).endsWith("Infusing 5 Dirt with 5 Brown Mushroom: 50%"));
        h.tick(50);
        assertEquals(5, count(h, OUTPUT, Items.f_42093_), "the scarcer additive limits the batch");
        assertEquals(5, count(h, INPUT, Items.f_42329_));
        assertEquals(0, count(h, INPUT, Items.f_41952_));

        // The port accepts the whole 1000 mB.
        assertEquals(1_000, water(h, 1_000));
        feed(h, new ItemStack(Items.f_42315_, 10));
        h.tick(100);
        assertEquals(8, count(h, OUTPUT, Items.f_42246_));
        // 8 units at 100 mB each use 800 of the 1000 mB, leaving 200.
        assertEquals(200, ((PortBlockEntity) h.level.m_7702_(FLUID)).fluidTank().getFluidAmount());
        assertEquals(5, count(h, INPUT, Items.f_42329_), "dirt waits without a mushroom");
    }

    @Test
    void infuserBatchIsLimitedByBaseMediumAndParallel() {
        Host h = start(IndustrialFurnace.INFUSER_CONTROLLER, 20_000, true);
        // With only 3 base items, the batch is 3.
        feed(h, new ItemStack(Items.f_42329_, 3), new ItemStack(Items.f_41953_, 10));
        h.tick(100);
        assertEquals(3, count(h, OUTPUT, Items.f_42093_), "the scarcer base limits the batch");
        assertEquals(7, count(h, INPUT, Items.f_41953_));
        // This makes 20 base items and 20 additives, so the cap of 8 is the limit.
        feed(h, new ItemStack(Items.f_42329_, 20), new ItemStack(Items.f_41953_, 13));
        h.tick(100);
        assertEquals(3 + 8, count(h, OUTPUT, Items.f_42093_), "at most 8 units a batch");

        h = start(IndustrialFurnace.INFUSER_CONTROLLER, 10_000, true);
        // 350 mB covers 3 units at 100 mB, leaving 50.
        water(h, 350);
        feed(h, new ItemStack(Items.f_42315_, 10));
        h.tick(100);
        assertEquals(3, count(h, OUTPUT, Items.f_42246_), "350 mB at 100 mB a unit");
        assertEquals(7, count(h, INPUT, Items.f_42315_));
        assertEquals(50, ((PortBlockEntity) h.level.m_7702_(FLUID)).fluidTank().getFluidAmount());
    }

    @Test
    void compressorPressesFourSandWithAClayBall() {
        Host h = start(IndustrialFurnace.COMPRESSOR_CONTROLLER, 10_000, false);
        // Each unit presses 4 sand with 1 clay ball.
        feed(h, new ItemStack(Items.f_41830_, 10), new ItemStack(Items.CLAY_BALL, 5));
        h.tick(100);
        // 10 / 4 gives 2 units, using 8 sand and 2 clay.
        assertEquals(2, count(h, OUTPUT, Items.SANDSTONE));
        assertEquals(2, count(h, INPUT, Items.f_41830_));
        assertEquals(3, count(h, INPUT, Items.CLAY_BALL));
    }

    @Test
    void enricherTakesIngredientCountItemsPerUnit() {
        Host h = start(IndustrialFurnace.ENRICHER_CONTROLLER, 20_000, false);
        // gravel -> flint at 1 a unit (the mod's data); stick x3 -> flint (test data pack)
        feed(h, new ItemStack(Items.f_41832_, 10), new ItemStack(Items.f_42398_, 10));
        // The first batch uses 8 of the gravel at 1 item a unit.
        h.tick(100);
        assertEquals(8, count(h, OUTPUT, Items.f_42484_));
        assertEquals(2, count(h, INPUT, Items.f_41832_));
        // Over two more batches, the 2 remaining gravel give 2 flint and 9 sticks give 3, leaving
        // 1 stick.
        h.tick(200);
        assertEquals(8 + 2 + 3, count(h, OUTPUT, Items.f_42484_));
        assertEquals(1, count(h, INPUT, Items.f_42398_));
    }
}
