package com.quavomex.industrialfurnace.content;

import com.quavomex.industrialfurnace.IndustrialFurnace;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Automated checks of the machines: structure detection, showing and hiding the walls, and the
 * processing cycle of each machine kind. Every test uses the {@code empty5} template;
 * {@code @PrefixGameTestTemplate(false)} keeps the class name out of the template path.
 * <p>
 * The shell always sits at {@code (1,1,1)}–{@code (3,3,3)} with the controller at {@code (2,2,1)},
 * so every offset below is relative to that layout.
 */
@GameTestHolder("industrialfurnace")
@PrefixGameTestTemplate(false)
public class FurnaceGameTests {

    /**
     * The controller sits in the middle of the front wall (z = 1). CONTROLLER and the walls below
     * are all inside the 1..3 shell.
     */
    private static final BlockPos CONTROLLER = new BlockPos(2, 2, 1);
    private static final BlockPos ENERGY     = new BlockPos(1, 2, 2); // west wall
    private static final BlockPos INPUT      = new BlockPos(2, 3, 2); // top wall
    private static final BlockPos OUTPUT     = new BlockPos(2, 1, 2); // bottom wall

    /**
     * Assembles a furnace: a 3×3×3 casing with the controller in the front wall, air in the core,
     * an energy port, an input bus and, optionally, an output bus.
     */
    private static void buildShell(GameTestHelper h, boolean withOutputBus) {
        // Without an explicit controller, the shell gets the plain furnace controller.
        buildShell(h, withOutputBus, IndustrialFurnace.CONTROLLER.get());
    }

    /** Same shell, but the controller block is chosen — this is what decides the recipe. */
    private static void buildShell(GameTestHelper h, boolean withOutputBus, Block controller) {
        // The whole 3×3×3 cube is filled with casing first. The core and ports below overwrite
        // single positions, so they must come after this loop.
        for (BlockPos pos : BlockPos.m_121976_(1, 1, 1, 3, 3, 3)) {
            h.m_177245_(pos, IndustrialFurnace.CASING.get());
        }
        // The core at (2,2,2) must be air.
        h.m_177245_(new BlockPos(2, 2, 2), Blocks.f_50016_);
        // The controller faces north, toward z = 0, outside the front wall.
        h.m_177252_(CONTROLLER, controller.m_49966_()
                .m_61124_(FurnaceControllerBlock.f_54117_, Direction.NORTH));
        h.m_177245_(ENERGY, IndustrialFurnace.ENERGY_PORT.get());
        h.m_177245_(INPUT, IndustrialFurnace.INPUT_BUS.get());
        // When false, the bottom wall position stays plain casing, which the structure check in
        // doesNotFormWithoutOutputBus relies on.
        if (withOutputBus) {
            h.m_177245_(OUTPUT, IndustrialFurnace.OUTPUT_BUS.get());
        }
    }

    // Machines process in batches of eight; the leftovers stay in the input bus.

    @GameTest(m_177046_ = "empty5", m_177042_ = 300)
    public static void smeltsBatchOfEight(GameTestHelper h) {
        buildShell(h, true);
        FurnaceControllerBlockEntity controller = (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        h.m_246336_(controller.isFormed(), "furnace should form");

        PortBlockEntity input = (PortBlockEntity) h.m_177347_(INPUT);
        input.items().insertItem(0, new ItemStack(Items.f_151050_, 10), false);
        PortBlockEntity energyPort = (PortBlockEntity) h.m_177347_(ENERGY);
        // Energy goes in through the west face, the outward side of the west-wall port. The port
        // must accept and forward the full 10 000.
        int accepted = energyPort.getCapability(ForgeCapabilities.ENERGY, Direction.WEST)
                .map(cap -> cap.receiveEnergy(10_000, false)).orElse(0);
        h.m_246336_(accepted == 10_000, "energy port should forward RF, got " + accepted);

        h.m_177361_(() -> {
            PortBlockEntity output = (PortBlockEntity) h.m_177347_(OUTPUT);
            ItemStack out = output.items().getStackInSlot(0);
            // 10 raw iron in, one batch of eight smelted: 8 ingots out and 10 − 8 = 2 raw iron
            // left.
            h.m_246336_(out.m_150930_(Items.f_42416_) && out.m_41613_() == 8,
                    "expected 8 iron ingots, got " + out);
            h.m_246336_(input.items().getStackInSlot(0).m_41613_() == 2,
                    "2 raw iron should remain");
        });
    }

    /**
     * Sums every slot, because output can be spread over several stacks. Slots holding other items
     * or nothing add 0.
     */
    private static int count(PortBlockEntity bus, Item item) {
        int n = 0;
        for (int i = 0; i < bus.items().getSlots(); i++) {
            if (bus.items().getStackInSlot(i).m_150930_(item)) n += bus.items().getStackInSlot(i).m_41613_();
        }
        return n;
    }

    // ===================== CRUSHER =====================

    @GameTest(m_177046_ = "empty5", m_177042_ = 300)
    public static void crusherDoublesOre(GameTestHelper h) {
        buildShell(h, true, IndustrialFurnace.CRUSHER_CONTROLLER.get());
        FurnaceControllerBlockEntity controller =
                (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        h.m_246336_(controller.isFormed(), "crusher should form");
        // Energy is put straight into the controller's storage here, bypassing the energy port.
        controller.energy().receiveEnergy(10_000, false);

        PortBlockEntity input = (PortBlockEntity) h.m_177347_(INPUT);
        input.items().insertItem(0, new ItemStack(Items.f_41834_, 8), false);
        // Dirt sits in its own slot. A non-recipe stack next to the ore must not stop the ore from
        // being processed.
        input.items().insertItem(1, new ItemStack(Items.f_42329_, 4), false);

        h.m_177361_(() -> {
            PortBlockEntity output = (PortBlockEntity) h.m_177347_(OUTPUT);
            // Crushing doubles: 8 ore × 2 = 16 raw iron.
            h.m_246336_(count(output, Items.f_151050_) == 16,
                    "8 iron ore should give 16 raw iron, got " + count(output, Items.f_151050_));
            // Dirt isn't a crusher recipe: it must stay untouched in the bus.
            h.m_246336_(input.items().getStackInSlot(1).m_41613_() == 4,
                    "dirt cannot be crushed and must stay");
        });
    }

    // Gravel is crushed into sand, with a chance of flint on top.
    @GameTest(m_177046_ = "empty5", m_177042_ = 300)
    public static void crusherTurnsGravelIntoSandWithFlintChance(GameTestHelper h) {
        buildShell(h, true, IndustrialFurnace.CRUSHER_CONTROLLER.get());
        FurnaceControllerBlockEntity controller =
                (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        controller.energy().receiveEnergy(10_000, false);

        PortBlockEntity input = (PortBlockEntity) h.m_177347_(INPUT);
        input.items().insertItem(0, new ItemStack(Items.f_41832_, 8), false);

        h.m_177361_(() -> {
            PortBlockEntity output = (PortBlockEntity) h.m_177347_(OUTPUT);
            // Exactly one sand per gravel; flint is extra, at most one per gravel, so ≤ 8.
            h.m_246336_(count(output, Items.f_41830_) == 8, "expected 8 sand, got " + count(output, Items.f_41830_));
            // Flint is a chance drop, so only an upper bound can be checked.
            h.m_246336_(count(output, Items.f_42484_) <= 8, "at most one flint per gravel");
        });
    }

    // ===================== INFUSER: base + additive =====================

    @GameTest(m_177046_ = "empty5", m_177042_ = 300)
    public static void infuserCombinesBaseAndAdditiveLimitedByTheScarcerOne(GameTestHelper h) {
        buildShell(h, true, IndustrialFurnace.INFUSER_CONTROLLER.get());
        FurnaceControllerBlockEntity controller =
                (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        h.m_246336_(controller.isFormed(), "infuser should form");
        controller.energy().receiveEnergy(10_000, false);

        // 10 dirt, only 5 mushrooms: the mycelium made is limited by the mushrooms.
        PortBlockEntity input = (PortBlockEntity) h.m_177347_(INPUT);
        input.items().insertItem(0, new ItemStack(Items.f_42329_, 10), false);
        // The additive is in a different slot from the base, so the infuser has to find it across
        // slots. Worked example: min(10 dirt, 5 mushrooms) = 5 mycelium, leaving 10 − 5 = 5 dirt
        // and 0 mushrooms.
        input.items().insertItem(5, new ItemStack(Items.f_41952_, 5), false);

        h.m_177361_(() -> {
            PortBlockEntity output = (PortBlockEntity) h.m_177347_(OUTPUT);
            h.m_246336_(count(output, Items.f_42093_) == 5,
                    "5 mushrooms should give 5 mycelium, got " + count(output, Items.f_42093_));
            h.m_246336_(count(input, Items.f_42329_) == 5, "5 dirt should remain");
            h.m_246336_(count(input, Items.f_41952_) == 0, "all mushrooms should be used");
        });
    }

    @GameTest(m_177046_ = "empty5", m_177042_ = 300)
    public static void infuserTakesWaterFromFluidPort(GameTestHelper h) {
        buildShell(h, true, IndustrialFurnace.INFUSER_CONTROLLER.get());
        // A fluid port on the east wall.
        BlockPos fluidPos = new BlockPos(3, 2, 2);
        // This replaces the casing in the middle of the east wall, opposite the energy port.
        h.m_177245_(fluidPos, IndustrialFurnace.FLUID_PORT.get());
        FurnaceControllerBlockEntity controller =
                (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        h.m_246336_(controller.isFormed(), "infuser with a fluid port should form");
        controller.energy().receiveEnergy(10_000, false);

        // Fill the port from outside, as a pipe would.
        PortBlockEntity fluidPort = (PortBlockEntity) h.m_177347_(fluidPos);
        // Filled through the east face, the outward side of the east wall.
        int filled = fluidPort.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.EAST)
                .map(cap -> cap.fill(new FluidStack(Fluids.f_76193_, 1000),
                        IFluidHandler.FluidAction.EXECUTE))
                .orElse(0);
        h.m_246336_(filled == 1000, "port should accept 1000 mB of water, took " + filled);

        // 10 items in, one batch of eight processed at 100 mB each.
        PortBlockEntity input = (PortBlockEntity) h.m_177347_(INPUT);
        input.items().insertItem(0, new ItemStack(Items.f_42315_, 10), false);

        h.m_177361_(() -> {
            PortBlockEntity output = (PortBlockEntity) h.m_177347_(OUTPUT);
            h.m_246336_(count(output, Items.f_42246_) == 8,
                    "expected 8 concrete, got " + count(output, Items.f_42246_));
            // 1000 mB − 8 items × 100 mB = 200 mB left. The 2 leftover items are not processed.
            h.m_246336_(fluidPort.fluidTank().getFluidAmount() == 200,
                    "8 x 100 mB should be used, left " + fluidPort.fluidTank().getFluidAmount());
        });
    }

    // Without an additive the infuser must neither consume its base item nor produce anything.

    @GameTest(m_177046_ = "empty5", m_177042_ = 100)
    public static void infuserWaitsWithoutAdditive(GameTestHelper h) {
        buildShell(h, true, IndustrialFurnace.INFUSER_CONTROLLER.get());
        FurnaceControllerBlockEntity controller =
                (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        controller.energy().receiveEnergy(10_000, false);

        PortBlockEntity input = (PortBlockEntity) h.m_177347_(INPUT);
        // Only a base item, no additive in any slot.
        input.items().insertItem(0, new ItemStack(Items.f_42329_, 8), false);

        h.m_177306_(60L, () -> {
            // The dirt count must still be 8: the base alone is never consumed.
            h.m_246336_(count(input, Items.f_42329_) == 8, "dirt must stay put until an additive arrives");
            h.m_246336_(count((PortBlockEntity) h.m_177347_(OUTPUT), Items.f_42093_) == 0,
                    "nothing may be produced");
            h.m_177412_();
        });
    }

    @GameTest(m_177046_ = "empty5", m_177042_ = 300)
    public static void enricherProcessesBatchOfEight(GameTestHelper h) {
        buildShell(h, true, IndustrialFurnace.ENRICHER_CONTROLLER.get());
        FurnaceControllerBlockEntity controller =
                (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        h.m_246336_(controller.isFormed(), "enricher should form");
        controller.energy().receiveEnergy(10_000, false);

        PortBlockEntity input = (PortBlockEntity) h.m_177347_(INPUT);
        // 10 gravel in, one batch of eight: 8 flint out, 2 gravel left.
        input.items().insertItem(0, new ItemStack(Items.f_41832_, 10), false);

        h.m_177361_(() -> {
            PortBlockEntity output = (PortBlockEntity) h.m_177347_(OUTPUT);
            h.m_246336_(count(output, Items.f_42484_) == 8,
                    "8 gravel should give 8 flint, got " + count(output, Items.f_42484_));
            h.m_246336_(count(input, Items.f_41832_) == 2, "2 gravel should remain");
        });
    }

    // ===================== Automation: busses pull and push =====================

    @GameTest(m_177046_ = "empty5", m_177042_ = 400)
    public static void busesPullAndPushAutomatically(GameTestHelper h) {
        buildShell(h, true);
        // Chest above the input bus, chest below the output bus.
        BlockPos chestIn = INPUT.m_7494_();
        BlockPos chestOut = OUTPUT.m_7495_();
        h.m_177245_(chestIn, Blocks.f_50087_);
        h.m_177245_(chestOut, Blocks.f_50087_);

        ChestBlockEntity source = (ChestBlockEntity) h.m_177347_(chestIn);
        source.m_6836_(0, new ItemStack(Items.f_151050_, 8));
        // Sticks are not smeltable. The input bus must leave them in the source chest while still
        // pulling the raw iron from slot 0.
        source.m_6836_(1, new ItemStack(Items.f_42398_, 5)); // noise: not smeltable

        FurnaceControllerBlockEntity controller = (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        controller.energy().receiveEnergy(10_000, false);

        h.m_177361_(() -> {
            ChestBlockEntity target = (ChestBlockEntity) h.m_177347_(chestOut);
            int ingots = 0;
            // Pushed ingots can land in any chest slot, so all slots are summed.
            for (int i = 0; i < target.m_6643_(); i++) {
                if (target.m_8020_(i).m_150930_(Items.f_42416_)) ingots += target.m_8020_(i).m_41613_();
            }
            h.m_246336_(ingots == 8, "expected 8 ingots pushed into the chest, got " + ingots);
            h.m_246336_(source.m_8020_(1).m_41613_() == 5, "sticks are not smeltable and must stay in the chest");
            // The output bus has been emptied.
            PortBlockEntity output = (PortBlockEntity) h.m_177347_(OUTPUT);
            // After pushing, nothing may stay in the output bus.
            h.m_246336_(output.items().getStackInSlot(0).m_41619_(), "output bus should be emptied");
        });
    }

    // An output bus in the front wall must push its items into the chest in front of it.
    @GameTest(m_177046_ = "empty5", m_177042_ = 400)
    public static void frontWallOutputBusPushesSideways(GameTestHelper h) {
        // No output bus in the bottom wall here. The only output bus is the one placed in the
        // front wall below.
        buildShell(h, false);
        BlockPos busPos = new BlockPos(2, 1, 1); // bottom of the front wall
        BlockPos chest = new BlockPos(2, 1, 0);  // in front of it
        // This replaces casing directly below the controller. A front-wall bus must still count as
        // the structure's output bus.
        h.m_177245_(busPos, IndustrialFurnace.OUTPUT_BUS.get());
        h.m_177245_(chest, Blocks.f_50087_);

        FurnaceControllerBlockEntity controller = (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        h.m_246336_(controller.isFormed(), "furnace should form");
        controller.energy().receiveEnergy(10_000, false);
        ((PortBlockEntity) h.m_177347_(INPUT)).items().insertItem(0, new ItemStack(Items.f_151050_, 8), false);

        h.m_177361_(() -> {
            ChestBlockEntity target = (ChestBlockEntity) h.m_177347_(chest);
            int ingots = 0;
            for (int i = 0; i < target.m_6643_(); i++) {
                if (target.m_8020_(i).m_150930_(Items.f_42416_)) ingots += target.m_8020_(i).m_41613_();
            }
            h.m_246336_(ingots == 8, "expected 8 ingots in the chest in front, got " + ingots);
        });
    }

    // ===================== Structure and formation =====================

    @GameTest(m_177046_ = "empty5")
    public static void formingHidesWallsAndBreakingRestoresThem(GameTestHelper h) {
        buildShell(h, true);
        FurnaceControllerBlockEntity controller = (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);

        controller.checkStructure();
        h.m_246336_(controller.isFormed(), "furnace should form");
        for (BlockPos p : BlockPos.m_121976_(1, 1, 1, 3, 3, 3)) {
            // The core is air and has no FORMED property, so reading it would throw.
            if (p.equals(new BlockPos(2, 2, 2))) continue; // core
            h.m_246336_(h.m_177232_(p).m_61143_(FurnacePartBlock.FORMED),
                    "wall block at " + p + " should be formed");
        }

        // Breaking a wall block unforms the furnace at once and makes the other walls visible again.
        BlockPos broken = new BlockPos(3, 3, 3);
        // Checked right after the break with no waiting. This relies on the removal hook in
        // FurnacePartBlock re-checking the controller immediately.
        h.m_177434_(broken);
        h.m_277053_(controller.isFormed(), "breaking a wall block must unform the furnace at once");
        for (BlockPos p : BlockPos.m_121976_(1, 1, 1, 3, 3, 3)) {
            // The broken position is now air, so it is skipped like the core.
            if (p.equals(new BlockPos(2, 2, 2)) || p.equals(broken)) continue;
            h.m_277053_(h.m_177232_(p).m_61143_(FurnacePartBlock.FORMED),
                    "wall block at " + p + " should be visible again");
        }
        h.m_177412_();
    }

    @GameTest(m_177046_ = "empty5")
    public static void doesNotFormWithoutOutputBus(GameTestHelper h) {
        buildShell(h, false); // no output bus
        FurnaceControllerBlockEntity controller = (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        h.m_277053_(controller.isFormed(), "furnace without output bus must not form");
        h.m_177412_();
    }

    @GameTest(m_177046_ = "empty5")
    public static void doesNotFormWithForeignBlockInWall(GameTestHelper h) {
        buildShell(h, true);
        // A vanilla block in a corner of the back wall.
        h.m_177245_(new BlockPos(3, 3, 3), Blocks.f_50075_);
        FurnaceControllerBlockEntity controller = (FurnaceControllerBlockEntity) h.m_177347_(CONTROLLER);
        controller.checkStructure();
        h.m_277053_(controller.isFormed(), "a vanilla block in the wall must break the structure");
        h.m_177412_();
    }
}
