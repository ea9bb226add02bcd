/*
 * Runs a built forge through its work: speed modules set at roof pylons and taken back, and a job
 * that draws items and fluid from the input ports. The job stalls without energy, waits for output
 * room and pushes its result on. The file also covers data saved and loaded mid job, and item
 * tooltips. forge builds with the creative builder, then leaves a non-sneaking survival player
 * with an empty hand, so later uses act on the forge instead of building. The port constants hold
 * only for the south-facing controller at CTRL that forge places.
 */
package com.quavomex.industrialfurnace.creative;

import static com.quavomex.industrialfurnace.creative.CreativeForge.SPEED_MODULE;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.creative.block.ControllerBlock;
import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;
import com.quavomex.industrialfurnace.creative.block.PortBlockEntity;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 22, 23, 26, 27: speed modules, forging, tooltips, save and load. */
class ForgeWorkTest {
    // Controller at (0, 64, 0) facing south, core at (0, 66, -3); pylon 3 is the roof's (+x, +z) corner cell.
    static final BlockPos CTRL = ForgeStructureTest.CTRL, IN_A = new BlockPos(3, 64, -2), IN_B = new BlockPos(3, 64, -4),
            OUT = new BlockPos(-3, 64, -4), OUT_2 = new BlockPos(-3, 64, -2), ENERGY = new BlockPos(2, 64, 0),
            PYLON_3 = new BlockPos(2, 69, -1), GLASS = new BlockPos(3, 66, -3);

    /** A forge built by a creative player, who then plays in survival with an empty hand. */
    static ControllerBlockEntity forge(Host h) {
        ControllerBlockEntity c = ForgeStructureTest.controller(h, SOUTH, true);
        h.use(CTRL, SOUTH);
        // The builder use has already formed the forge; sneaking and creative are switched off so
        // later uses interact rather than build.
        h.player.setShiftKeyDown(false);
        h.player.m_150110_().f_35937_ = false;
        h.player.m_21008_(MAIN_HAND, ItemStack.f_41583_);
        return c;
    }

    static IItemHandler pipe(Host h, BlockPos port) {
        return h.level.m_7702_(port).getCapability(ForgeCapabilities.ITEM_HANDLER, EAST).orElse(null);
    }

    static int energy(Host h, int fe) {
        // Returns what the port accepted, which is 0 while no controller is formed.
        return h.level.m_7702_(ENERGY).getCapability(ForgeCapabilities.ENERGY, SOUTH).orElse(null).receiveEnergy(fe, false);
    }

    static PortBlockEntity port(Host h, BlockPos p) {
        return (PortBlockEntity) h.level.m_7702_(p);
    }

    static void start(Host h, ControllerBlockEntity c) {
        // Gives the controller up to 10 ticks to pick up a job; the assertion fails if none has
        // started by then.
        for (int i = 0; i < 10 && c.activeId() == null; i++) h.tick();
        assertNotNull(c.activeId(), "the job started");
    }

    static int dropped(Host h, Item item) {
        // Sums counts over every dropped stack of the item.
        return h.level.drops.stream().filter(d -> d.getItem().m_150930_(item)).mapToInt(d -> d.getItem().m_41613_()).sum();
    }

    @Test
    void speedModulesInstallSpeedUpAJobThatWaitsForOutputRoomComeOutAndDrop() {
        Host h = Host.boot();
        ControllerBlockEntity c = forge(h);
        h.player.m_21008_(MAIN_HAND, new ItemStack(SPEED_MODULE.get(), 5));
        // Used on a pylon cell, the module goes into that pylon's slot.
        h.use(PYLON_3, UP);
        assertTrue(c.hasSpeed(3), "at the pylon used");
        h.use(GLASS, EAST);
        assertTrue(c.hasSpeed(0), "elsewhere: the first free pylon");
        h.use(GLASS, EAST);
        h.use(GLASS, EAST);
        // Slots 1 and 2 fill, then the fourth use finds no free slot: four slots in all.
        h.use(GLASS, EAST);
        assertEquals("Every speed module slot is full", ForgeStructureTest.lastMessage(h));
        assertEquals(1, h.player.m_21120_(MAIN_HAND).m_41613_(), "4 used, a full forge keeps the fifth");

        // Five passes a tick: the 100-tick iron block job takes 20; with the outputs full, it waits for room.
        for (BlockPos out : List.of(OUT, OUT_2))
            for (int i = 0; i < PortBlockEntity.SLOTS; i++) port(h, out).items.setStackInSlot(i, new ItemStack(Items.f_42398_, 64));
        ItemHandlerHelper.insertItemStacked(pipe(h, IN_A), new ItemStack(Items.f_42416_, 18), false);
        energy(h, 40_000);
        start(h, c);
        h.tick(19);
        // 19 ticks at 5 passes each is 95.
        assertEquals(95, c.progress());
        h.tick(5);
        // Data slot 10 reads 2 while the finished job waits; 18 - 9 leaves 9, so one job takes 9
        // items.
        assertEquals(2, c.data.m_6413_(10), "blocked");
        assertEquals(9, pipe(h, IN_A).getStackInSlot(0).m_41613_(), "no second job while blocked");
        // Emptying slot 5 of OUT_2 is enough: one tick later the state reads 0 and the result sits
        // in that slot.
        pipe(h, OUT_2).extractItem(5, 64, false);
        h.tick();
        assertEquals(0, c.data.m_6413_(10));
        assertSame(Blocks.f_50075_.m_5456_(), port(h, OUT_2).items.getStackInSlot(5).m_41720_());

        h.player.m_150109_().f_35977_ = 1; // an empty hand
        h.player.setShiftKeyDown(true);
        // A sneaking use with an empty hand removes the pylon's module into the inventory, so the
        // 1 left in hand plus this 1 make 2.
        h.use(PYLON_3, UP);
        assertFalse(c.hasSpeed(3));
        assertEquals(2, h.player.m_150109_().m_18947_(SPEED_MODULE.get()));

        h.breakBlock(CTRL);
        assertFalse(h.level.m_8055_(GLASS).m_61143_(ControllerBlock.FORMED));
        // Breaking the controller unforms the forge and drops the 3 modules still in slots 0 to 2.
        assertEquals(3, dropped(h, SPEED_MODULE.get()));
        assertEquals(0, energy(h, 100), "no energy without a formed controller");
    }

    @Test
    void forgesFromItemsAndFluidStallsWithoutEnergyAndPushesTheResultIntoAChest() {
        Host h = Host.boot();
        ControllerBlockEntity c = forge(h);
        // x -4 is just outside the west face of the output port at OUT.
        BlockPos chestPos = OUT.m_7918_(-1, 0, 0);
        h.place(chestPos, Blocks.f_50087_.m_49966_());
        ChestBlockEntity chest = (ChestBlockEntity) h.level.m_7702_(chestPos);
        // Lava by bucket into one input port, items by pipe into the other.
        h.player.m_21008_(MAIN_HAND, new ItemStack(Items.f_42448_));
        h.use(IN_A, EAST);
        assertEquals(1000, port(h, IN_A).tank.getFluidAmount());
        ItemHandlerHelper.insertItemStacked(pipe(h, IN_B), new ItemStack(Items.f_151050_, 5), false);
        ItemHandlerHelper.insertItemStacked(pipe(h, IN_B), new ItemStack(Items.f_42484_, 1), false);

        // 40 000 FE over 200 ticks is 200 FE a tick: 50 ticks' worth, then it stalls.
        assertEquals(10_000, energy(h, 10_000));
        start(h, c);
        // Starting the job draws all 1000 mB and 4 of the items.
        assertEquals(0, port(h, IN_A).tank.getFluidAmount());
        assertEquals(1, pipe(h, IN_B).getStackInSlot(0).m_41613_(), "4 of 5 raw iron taken");
        h.tick(60);
        // The 10 000 FE pays for 50 of the 60 ticks at 200 FE a tick.
        assertEquals(50, c.progress());
        assertTrue(c.stalled());
        assertFalse(h.level.m_8055_(CTRL).m_61143_(ControllerBlock.LIT), "a stalled forge goes dark");
        energy(h, 30_000);
        h.tick(161); // 150 passes, the result, then the port's 10-tick beat
        assertNull(c.activeId());
        assertEquals(8, chest.m_18947_(Items.f_42416_), "the output port pushed into the chest");
        assertTrue(port(h, OUT).items.getStackInSlot(0).m_41619_());
    }

    @Test
    void controllerAndPortsSaveAndLoadMidJob() {
        Host h = Host.boot();
        ControllerBlockEntity c = forge(h);
        h.player.m_21008_(MAIN_HAND, new ItemStack(SPEED_MODULE.get()));
        // One module at PYLON_3 gives 2 passes a tick.
        h.use(PYLON_3, UP);
        ItemHandlerHelper.insertItemStacked(pipe(h, IN_A), new ItemStack(Items.f_42416_, 10), false);
        h.player.m_21008_(MAIN_HAND, new ItemStack(Items.f_42447_));
        h.use(IN_B, EAST);
        energy(h, 15_000);
        start(h, c);
        h.tick(30);

        // The copy is taken at progress 60 of 100.
        Host h2 = reload(h, c.center());
        ControllerBlockEntity c2 = (ControllerBlockEntity) h2.level.m_7702_(CTRL);
        assertEquals(c.m_187480_(), c2.m_187480_(), "what was saved is read back");
        // The job took 9 of the 10 items, leaving 1.
        assertEquals(1, pipe(h2, IN_A).getStackInSlot(0).m_41613_());
        assertEquals(1000, port(h2, IN_B).tank.getFluidAmount());
        // After loading, the ports are linked to the controller again.
        assertSame(c2, port(h2, ENERGY).controller());
        // The loaded forge finishes the job: progress 60 of 100 at 2 passes (400 FE) a tick, 3 000 + 5 000 FE;
        // another loaded copy, broken, gives back the inputs the job had taken.
        energy(h2, 5_000);
        // 21 ticks at 2 passes cover the 40 passes left.
        h2.tick(21);
        assertSame(Blocks.f_50075_.m_5456_(), port(h2, OUT).items.getStackInSlot(0).m_41720_());
        // A second copy of the original world is still mid job, so breaking its controller gives
        // back the 9 items the job took.
        Host h3 = reload(h, c.center());
        h3.breakBlock(CTRL);
        assertEquals(9, dropped(h3, Items.f_42416_));
    }

    /** A new world with the same blocks and the saved block entity data. */
    private static Host reload(Host h, BlockPos center) {
        Host h2 = Host.boot();
        // Only the cells within 3 of center in each direction are copied; blocks outside, such as
        // a chest, are not.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-3, -3, -3), center.m_7918_(3, 3, 3))) {
            h2.place(p.m_7949_(), h.level.m_8055_(p));
            // The state is placed first so the new world has a block entity at p to load the saved
            // tag into.
            if (h.level.m_7702_(p) != null) h2.level.m_7702_(p).m_142466_(h.level.m_7702_(p).m_187480_());
        }
        return h2;
    }

    @Test
    void tooltipsOfControllerBuilderAndSpeedModule() {
        // The returned Host is discarded; boot runs for its effects before the registry suppliers
        // are read.
        Host.boot();
        // The name, then the item's own lines, all translated (a raw key has dots).
        Map.of(CreativeForge.CONTROLLER.get().m_5456_(), 5, CreativeForge.BUILDER.get(), 3, SPEED_MODULE.get(), 4).forEach((item, n) -> {
            List<String> tip = new ItemStack(item).m_41651_(null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
            assertEquals(n, tip.size(), tip.toString());
            // The first line must equal the item's own name.
            assertEquals(new ItemStack(item).m_41786_().getString(), tip.get(0));
            tip.forEach(l -> assertFalse(l.contains("."), l));
        });
    }
}
