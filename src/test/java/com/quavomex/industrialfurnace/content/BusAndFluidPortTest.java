/*
 * Checks item buses and the fluid port of a 3x3x3 furnace. A formed machine's input bus pulls up
 * to 16 items from each neighbouring inventory, and its output bus pushes up to 16 to each, every
 * 10 ticks. The tests also cover what pipes may insert or extract, the rules when the machine is
 * unformed or a target is full, and how a fluid port takes fluid but never gives it back. build
 * lays out the shared cube, chest places a chest with one stack set, and pipe returns the item
 * handler offered on a block's top face. Each test boots its own Host.
 */
package com.quavomex.industrialfurnace.content;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;
import standin.Host;

class BusAndFluidPortTest {
    /**
     * CTRL sits in the cube's front face, IN on the top-west edge, and OUT in the centre of the
     * bottom face.
     */
    static final BlockPos CTRL = new BlockPos(0, 1, 0), IN = new BlockPos(-1, 2, 1), OUT = new BlockPos(0, 0, 1);

    // A 3x3x3 furnace around (0,1,1) with the controller in front, the input bus on a top edge and the given ports.
    private static void build(Host h, Object... portsAt) {
        // The cube spans x −1..1, y 0..2 and z 0..2, with its centre at (0,1,1).
        for (BlockPos p : BlockPos.m_121976_(-1, 0, 0, 1, 2, 2)) h.place(p, IndustrialFurnace.CASING.get().m_49966_());
        h.place(new BlockPos(0, 1, 1), Blocks.f_50016_.m_49966_());
        h.place(CTRL, IndustrialFurnace.CONTROLLER.get().m_49966_());
        h.place(IN, IndustrialFurnace.INPUT_BUS.get().m_49966_());
        // portsAt alternates position and block. Each pair replaces one casing block, and an odd
        // count would throw at portsAt[i + 1].
        for (int i = 0; i < portsAt.length; i += 2) h.place((BlockPos) portsAt[i], ((Block) portsAt[i + 1]).m_49966_());
    }

    private static ChestBlockEntity chest(Host h, BlockPos pos, Item item, int slot, int count) {
        h.place(pos, Blocks.f_50087_.m_49966_());
        ((ChestBlockEntity) h.level.m_7702_(pos)).m_6836_(slot, new ItemStack(item, count));
        // Fetched again, so the method returns whatever block entity is at pos after the slot was
        // set.
        return (ChestBlockEntity) h.level.m_7702_(pos);
    }

    private static IItemHandler pipe(Host h, BlockPos pos) {
        // Uses the top face, as a pipe attached from above would.
        return h.level.m_7702_(pos).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
    }

    @Test
    void busesTradeWithPipesAndPullAndPushSixteenPerSideEveryTenTicks() {
        Host h = Host.boot();
        // The energy port takes the east face, and the output bus sits below the centre.
        build(h, OUT, IndustrialFurnace.OUTPUT_BUS.get(), new BlockPos(1, 1, 1), IndustrialFurnace.ENERGY_PORT.get());
        // Chests above and west of the input bus each hold 40 of a smeltable item in slot 0.
        ChestBlockEntity above = chest(h, IN.m_7494_(), Items.f_151050_, 0, 40), west = chest(h, IN.m_121945_(Direction.WEST), Items.f_151050_, 0, 40);
        // The sticks are something the furnace cannot smelt, so the pull must leave them.
        above.m_6836_(1, new ItemStack(Items.f_42398_, 5));
        // A count of 0 gives an empty stack, so the chest below the output bus starts empty.
        ChestBlockEntity below = chest(h, OUT.m_7495_(), Items.f_42416_, 0, 0);
        ((PortBlockEntity) h.level.m_7702_(OUT)).items().insertItem(0, new ItemStack(Items.f_42416_, 44), false);
        // Pipes put anything into an input bus and take nothing out; an output bus the other way round.
        IItemHandler in = pipe(h, IN), out = pipe(h, OUT);
        // An empty remainder means the input bus accepted all 5 sticks in slot 8.
        assertTrue(in.insertItem(8, new ItemStack(Items.f_42398_, 5), false).m_41619_());
        // The sticks cannot be taken back out through the input bus.
        assertTrue(in.extractItem(8, 5, false).m_41619_());
        // The output bus refuses all 7 sticks.
        assertEquals(7, out.insertItem(1, new ItemStack(Items.f_42398_, 7), false).m_41613_());
        // 4 of the 44 results can be extracted, leaving 40.
        assertEquals(4, out.extractItem(0, 4, false).m_41613_());
        h.player.setShiftKeyDown(true);
        // Using the controller while sneaking is what forms it here.
        h.use(CTRL, Direction.NORTH);
        assertTrue(((FurnaceControllerBlockEntity) h.level.m_7702_(CTRL)).isFormed());
        // Nothing moves before the tenth tick.
        h.tick(9);
        assertEquals(40, above.m_8020_(0).m_41613_());
        h.tick();
        // Each side gives 16 of what the machine can smelt; the sticks stay.
        assertEquals(24, above.m_8020_(0).m_41613_());
        assertEquals(24, west.m_8020_(0).m_41613_());
        assertEquals(5, above.m_8020_(1).m_41613_());
        // 16 of the 40 left in the output bus are pushed down.
        assertEquals(16, below.m_8020_(0).m_41613_());
        h.tick(10);
        // The next cycle, 10 ticks later, pushes another 16, for 32.
        assertEquals(32, below.m_8020_(0).m_41613_());
    }

    @Test
    void busRulesUnformedPullNothingOwnMachineGetsNothingFullTargetKeepsRest() {
        Host h = Host.boot();
        BlockPos out = new BlockPos(0, 2, 1); // beside the input bus, no energy port: never forms
        build(h, out, IndustrialFurnace.OUTPUT_BUS.get());
        ChestBlockEntity source = chest(h, IN.m_121945_(Direction.WEST), Items.f_151050_, 0, 40);
        // Slot 26 holds 60 and every other slot is full, so the target has room for just 4.
        ChestBlockEntity target = chest(h, out.m_7494_(), Items.f_42416_, 26, 60);
        for (int i = 0; i < 26; i++) target.m_6836_(i, new ItemStack(Items.f_42329_, 64));
        PortBlockEntity bus = (PortBlockEntity) h.level.m_7702_(out);
        bus.items().insertItem(0, new ItemStack(Items.f_42416_, 40), false);
        h.tick(20);
        // The source keeps all 40.
        assertEquals(40, source.m_8020_(0).m_41613_(), "an unformed machine processes nothing, so nothing is pulled");
        // The output bus sits beside the input bus but must not push into it.
        assertTrue(pipe(h, IN).getStackInSlot(0).m_41619_(), "an output bus never pushes into its own machine");
        // 60 + 4 = 64 fills the last slot.
        assertEquals(64, target.m_8020_(26).m_41613_());
        // 40 − 4 = 36 stay in the bus.
        assertEquals(36, bus.items().getStackInSlot(0).m_41613_(), "what did not fit stays in the bus");
    }

    @Test
    void fluidPortTakesFluidByPipeAndBucketNeverDrainsAndShowsItsTanks() {
        Host h = Host.boot();
        BlockPos pos = new BlockPos(4, 1, 4);
        h.place(pos, IndustrialFurnace.FLUID_PORT.get().m_49966_());
        PortBlockEntity port = (PortBlockEntity) h.level.m_7702_(pos);
        var pipe = port.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.UP).orElse(null);
        // The fill returns the amount accepted, all 1000 mB.
        assertEquals(1000, pipe.fill(new FluidStack(Fluids.f_76193_, 1000), FluidAction.EXECUTE));
        // Draining by amount returns an empty stack.
        assertTrue(pipe.drain(1000, FluidAction.EXECUTE).isEmpty());
        // Draining by fluid stack returns an empty stack as well.
        assertTrue(pipe.drain(new FluidStack(Fluids.f_76193_, 1000), FluidAction.EXECUTE).isEmpty());

        h.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42447_));
        // A water bucket empties into the port: 1000 + 1000 = 2000 mB, and no message is sent.
        h.use(pos, Direction.UP);
        assertEquals(2000, port.fluidTank().getFluidAmount());
        assertTrue(h.player.messages.isEmpty());
        // An empty bucket gets nothing back: the port shows its tanks instead.
        h.use(pos, Direction.UP);
        assertEquals(2000, port.fluidTank().getFluidAmount());
        // The hand holds the empty bucket left from the last use.
        assertTrue(h.player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(Items.f_42446_));
        // The only message is the status line, with fluid and gas tanks each of 16000 mB.
        assertEquals("Fluid: 2000 / 16000 mB of Water | Gas: empty (capacity 16000 mB)", h.player.messages.get(0).getString());
    }
}
