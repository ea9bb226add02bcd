/*
 * Tests the two ME buses with a Host booted with AE2. furnace builds a cube whose buses are an ME
 * input bus on top and an ME output bus on the bottom, ticks once so AE2 has its nodes, and forms
 * it with a sneaking right-click on the controller. Tests reach the network through
 * Grid.of(level), reading its patterns, stored amounts, capacity and power and starting jobs with
 * craft. They check that patterns enter the network only through the input bus's menu slots, that
 * pushed ingredients land in its nine item slots only when all of them fit, and that the output
 * bus moves items to storage on every tenth tick up to capacity.
 */
package com.quavomex.industrialfurnace.compat.ae2;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.me.Grid;
import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.content.BusMenu;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlock;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlockEntity;
import com.quavomex.industrialfurnace.content.PortBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 29: the ME input bus takes and offers patterns and takes pushed ingredients; the ME output bus fills ME storage. */
class MeBusTest {
    /**
     * The cube spans 1..3 on each axis around (2,2,2): the controller is on the north face, the
     * energy port on the west, the input bus on top and the output bus below.
     */
    static final BlockPos CONTROLLER = new BlockPos(2, 2, 1), ENERGY = new BlockPos(1, 2, 2),
            IN = new BlockPos(2, 3, 2), OUT = new BlockPos(2, 1, 2);

    // A furnace whose only buses are the two ME buses, formed by a right-click on its controller.
    static Host furnace() {
        Host h = Host.boot("ae2");
        // Casing fills every position the loop yields; the centre is then overwritten to give the
        // cube an interior.
        for (BlockPos p : BlockPos.m_121976_(1, 1, 1, 3, 3, 3)) h.place(p, IndustrialFurnace.CASING.get().m_49966_());
        h.place(new BlockPos(2, 2, 2), Blocks.f_50016_.m_49966_());
        h.place(CONTROLLER, IndustrialFurnace.CONTROLLER.get().m_49966_().m_61124_(FurnaceControllerBlock.f_54117_, Direction.NORTH));
        h.place(ENERGY, IndustrialFurnace.ENERGY_PORT.get().m_49966_());
        h.place(IN, AeCompat.ME_INPUT_BUS.get().m_49966_());
        h.place(OUT, AeCompat.ME_OUTPUT_BUS.get().m_49966_());
        h.tick(); // AE2 creates the nodes on the first tick
        // Sneaking is held only for this right-click; the later right-clicks in the tests run
        // without it.
        h.player.setShiftKeyDown(true);
        h.use(CONTROLLER, Direction.NORTH);
        h.player.setShiftKeyDown(false);
        return h;
    }

    /**
     * Encodes a processing pattern that turns n of one item into n of another.
     */
    static ItemStack pattern(Item in, int n, Item out) {
        return PatternDetailsHelper.encodeProcessingPattern(new GenericStack[] {new GenericStack(AEItemKey.of(in), n)},
                new GenericStack[] {new GenericStack(AEItemKey.of(out), n)});
    }

    static PortBlockEntity bus(Host h, BlockPos p) {
        return (PortBlockEntity) h.level.m_7702_(p);
    }

    static int count(PortBlockEntity bus, Item item) {
        int n = 0;
        // Sums matching stacks over the bus's nine item slots; the pattern slots in menuItems are
        // not counted.
        for (int i = 0; i < 9; i++) if (bus.items().getStackInSlot(i).m_150930_(item)) n += bus.items().getStackInSlot(i).m_41613_();
        return n;
    }

    @Test
    void aPatternInTheInputBusLetsTheNetworkRunTheFurnace() {
        Host h = furnace();
        assertTrue(((FurnaceControllerBlockEntity) h.level.m_7702_(CONTROLLER)).isFormed(), "ME buses count as the machine's buses");
        Grid grid = Grid.of(h.level);
        h.player.m_150109_().m_6836_(0, pattern(Items.f_151050_, 8, Items.f_42416_));
        h.use(IN, Direction.UP);
        // Menu slot 36 is hotbar slot 0, where the pattern was put.
        h.player.containerMenu.clicked(36, 0, ClickType.QUICK_MOVE, h.player); // shift-click the hotbar pattern
        h.closeMenu();
        assertEquals(1, grid.getPatterns().size());
        // 100,000 FE through the energy port's west side.
        bus(h, ENERGY).getCapability(ForgeCapabilities.ENERGY, Direction.WEST).ifPresent(e -> e.receiveEnergy(100_000, false));
        grid.stored.add(AEItemKey.of(new ItemStack(Items.f_151050_)), 8);

        // The one job is accepted and its 8 inputs move from storage into the input bus.
        assertEquals(1, grid.craft(grid.getPatterns().get(0), 1));
        assertEquals(8, count(bus(h, IN), Items.f_151050_));
        assertEquals(0, grid.stored.get(AEItemKey.of(new ItemStack(Items.f_151050_))));
        // 200 ticks let the batch finish; the results must end up in storage, not left in the
        // output bus.
        h.tick(200);
        assertEquals(8, grid.stored.get(AEItemKey.of(new ItemStack(Items.f_42416_))), grid.stored.toString());
        assertEquals(0, count(bus(h, OUT), Items.f_42416_));
    }

    @Test
    void inputBusHoldsOnlyPatternsAndOffersJustWhatItHolds() {
        Host h = furnace();
        Grid grid = Grid.of(h.level);
        ItemStack pattern = pattern(Items.f_151050_, 8, Items.f_42416_);
        h.player.m_150109_().m_6836_(0, pattern.m_41777_());
        h.player.m_150109_().m_6836_(1, new ItemStack(Items.f_151050_, 5));
        h.use(IN, Direction.UP);
        assertTrue(((BusMenu) h.player.containerMenu).holdsPatterns());
        // Menu slot 37 is hotbar slot 1, holding the 5 non-pattern items.
        h.player.containerMenu.clicked(37, 0, ClickType.QUICK_MOVE, h.player);
        assertEquals(5, h.player.m_150109_().m_8020_(1).m_41613_(), "raw iron must stay out of a pattern bus");
        assertTrue(bus(h, IN).menuItems().getStackInSlot(0).m_41619_());

        h.player.containerMenu.clicked(36, 0, ClickType.QUICK_MOVE, h.player);
        // The grid's list must hold exactly the decoded form of the inserted pattern.
        IPatternDetails details = PatternDetailsHelper.decodePattern(pattern, h.level);
        assertEquals(java.util.List.of(details), grid.getPatterns());
        h.player.containerMenu.clicked(0, 0, ClickType.QUICK_MOVE, h.player); // take it back out
        assertEquals(java.util.List.of(), grid.getPatterns());
        // Menu slot 44 is the last hotbar slot, where the pattern came back to.
        h.player.containerMenu.clicked(44, 0, ClickType.QUICK_MOVE, h.player); // it went back to the last hotbar slot
        assertEquals(1, grid.getPatterns().size());
        h.closeMenu();

        // Breaking the bus must remove its pattern from the grid and drop the pattern item.
        h.breakBlock(IN);
        assertEquals(java.util.List.of(), grid.getPatterns(), "a broken bus leaves the network");
        assertTrue(h.level.drops.stream().anyMatch(d -> PatternDetailsHelper.isEncodedPattern(d.getItem())), "its pattern drops");
    }

    @Test
    void aPushThatDoesNotFitIsRefusedWhole() {
        Host h = furnace();
        Grid grid = Grid.of(h.level);
        PortBlockEntity in = bus(h, IN);
        in.menuItems().insertItem(0, pattern(Items.f_151050_, 150, Items.f_42416_), false);
        // Slots 0-6 are filled with 64 each, leaving 2 of the 9 free.
        for (int i = 0; i < 7; i++) in.items().setStackInSlot(i, new ItemStack(Items.f_42329_, 64));
        AEItemKey raw = AEItemKey.of(new ItemStack(Items.f_151050_));
        grid.stored.add(raw, 300);
        IPatternDetails details = grid.getPatterns().get(0);

        // 150 raw iron needs 3 slots: two are free, so nothing moves and the network keeps it all.
        assertEquals(0, grid.craft(details, 1));
        // Storage still at 300 and an empty bus show nothing was moved in part (150 would need 64
        // + 64 + 22).
        assertEquals(300, grid.stored.get(raw));
        assertEquals(0, count(in, Items.f_151050_));
        // With one slot free the bus is busy: not even a single raw iron is pushed.
        in.menuItems().insertItem(1, pattern(Items.f_151050_, 1, Items.f_42416_), false);
        in.items().setStackInSlot(7, new ItemStack(Items.f_42329_, 64));
        // Slots 0-7 are now full and only slot 8 is free, yet even a one-item job is refused.
        assertEquals(0, grid.craft(grid.getPatterns().get(1), 1));
        // Room for three stacks: it takes all 150.
        for (int i = 5; i < 8; i++) in.items().setStackInSlot(i, ItemStack.f_41583_);
        assertEquals(1, grid.craft(details, 1));
        assertEquals(150, count(in, Items.f_151050_));
        // 300 - 150 = 150 left in storage.
        assertEquals(150, grid.stored.get(raw));
    }

    @Test
    void outputBusPushesOnTheTenTickBeatAndKeepsWhatStorageRefuses() {
        Host h = furnace();
        Grid grid = Grid.of(h.level);
        PortBlockEntity out = bus(h, OUT);
        AEItemKey ingot = AEItemKey.of(new ItemStack(Items.f_42416_));
        while (h.level.m_46467_() % 10 != 0) h.tick();
        out.items().setStackInSlot(0, new ItemStack(Items.f_42416_, 20));
        // A capacity of 12 lets storage take only 12 of the 20, leaving 8 in the bus.
        grid.capacity = 12;
        h.tick(9);
        assertEquals(0, grid.stored.get(ingot), "nothing before the beat");
        h.tick();
        assertEquals(12, grid.stored.get(ingot));
        assertEquals(8, count(out, Items.f_42416_), "what storage refused stays in the bus");

        grid.capacity = Long.MAX_VALUE;
        grid.powered = false;
        // The network is unpowered for one full beat.
        h.tick(10);
        assertEquals(8, count(out, Items.f_42416_), "an unpowered network takes nothing");
        grid.powered = true;
        h.tick(10);
        // The 8 left behind join the first 12: 12 + 8 = 20.
        assertEquals(20, grid.stored.get(ingot));
        assertEquals(0, count(out, Items.f_42416_));
    }
}
