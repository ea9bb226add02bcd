/*
 * Runs the controller of a 3x3x3 multiblock machine. On a staggered 20-tick cycle it scans the
 * cube behind its front face, records each port's position by kind, links the ports to itself and
 * sets FORMED on the cube's blocks. While formed, each server tick it takes a batch from the input
 * buses, spends energy to advance progress, and moves all results into the output buses at once. A
 * batch comes from a recipe lookup for the machine's kind, or from an ingredient-plus-additive or
 * tank-medium search for infusing and compressing. The port lists, formed flag and current job
 * feed the menu, the status line, saves and a client update tag that gives the client its own copy
 * of the formed state and port kinds.
 */
package com.quavomex.industrialfurnace.content;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.recipe.InfusingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Controller of one 3x3x3 machine multiblock.
 * <p>
 * The structure around the block is checked every {@link #CHECK_INTERVAL} ticks.
 * Processing runs in batches of up to {@link #PARALLEL} items or recipe units.
 * Every running tick costs energy; without enough power, progress pauses.
 */
public class FurnaceControllerBlockEntity extends BlockEntity implements MenuProvider {

    /** Most items or recipe units processed in one batch. */
    public static final int PARALLEL = 8;
    public static final int ENERGY_PER_TICK = 40;
    /**
     * Passed to the Energy storage below with an extract limit of zero, so outside machines can
     * only push power in and the stored amount drops only through consume() or a load.
     */
    public static final int CAPACITY = 200_000;
    public static final int MAX_RECEIVE = 10_000;

    /**
     * serverTick offsets the game time by the position's hash, so each controller rescans once per
     * 20 ticks on its own phase.
     */
    private static final int CHECK_INTERVAL = 20;

    private final Energy energy = new Energy();
    /**
     * Rebuilt from scratch by every checkStructure call and holding immutable positions in cube
     * iteration order; a position may no longer hold a port by the time it is read, so readers
     * re-check the block entity.
     */
    private final List<BlockPos> inputs = new ArrayList<>();
    private final List<BlockPos> outputs = new ArrayList<>();
    private final List<BlockPos> energyPorts = new ArrayList<>();
    private final List<BlockPos> fluidPorts = new ArrayList<>();

    /**
     * After a check, problem is null exactly when formed is true; any other value must be one of
     * PROBLEMS, since it feeds both problemIndex and the translation key of the status line.
     */
    private boolean formed;
    private String problem = "not_checked";
    /** Port signature last sent to the client. */
    private String syncedPorts = "";

    // Client-side copy of the formed state and ports.
    private boolean clientFormed;
    /**
     * Replaced as a whole list by readClientState, never edited in place.
     */
    private List<ClientPort> clientPorts = List.of();

    /**
     * Non-empty while a job is running; serverTick starts a new batch only when this is empty.
     */
    private ItemStack processing = ItemStack.f_41583_;
    /** Additive taken for an infusing or compressing batch. */
    private ItemStack extraProcessing = ItemStack.f_41583_;
    /** The gas or fluid input for a medium Infusing recipe, already drawn in. */
    @Nullable
    private InfusingRecipe.Medium extraMedium;
    /**
     * Every output of the current batch, inserted together by pushResult and cleared only after
     * they all fit.
     */
    private final List<ItemStack> results = new ArrayList<>();
    /**
     * Counts only ticks on which the full energy cost was paid; the job completes once it reaches
     * maxProgress.
     */
    private int progress;
    private int maxProgress;

    public FurnaceControllerBlockEntity(BlockPos pos, BlockState state) {
        super(IndustrialFurnace.CONTROLLER_BE.get(), pos, state);
    }

    /** Ticks for a whole smelting batch: half the vanilla cook time, at least 20 ticks. */
    public static int batchTicks(int vanillaCookTime) {
        // Example: a cook time of 200 gives 100 ticks, while 30 gives max(20, 15) = 20.
        return Math.max(20, vanillaCookTime / 2);
    }

    public boolean isFormed() {
        return formed;
    }

    public static final List<String> PROBLEMS = List.of(
            "not_checked", "unloaded", "center_blocked", "wall_incomplete",
            "no_energy_port", "no_input_bus", "no_output_bus");

    /** Index into {@link #PROBLEMS} for the menu, or -1 while formed. */
    int problemIndex() {
        // Example: problem "no_input_bus" gives index 5.
        return formed ? -1 : PROBLEMS.indexOf(problem);
    }

    int progress() {
        return progress;
    }

    int maxProgress() {
        return maxProgress;
    }

    /** Stack for one of the menu's display slots, so the GUI shows real icons. */
    ItemStack displayStack(int slot) {
        // Slot 0 shows the input, slot 1 the additive, and slots 2 and up map onto results. Slot 3
        // shows results.get(1) when two or more results exist, otherwise an empty stack.
        return switch (slot) {
            case 0 -> processing;
            case 1 -> extraProcessing;
            default -> (slot - 2) < results.size() ? results.get(slot - 2) : ItemStack.f_41583_;
        };
    }

    /** Block name, shown as the screen's title. */
    public Component m_5446_() {
        return m_58900_().m_60734_().m_49954_();
    }

    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new ControllerMenu(id, inventory, f_58858_, this);
    }

    /** This machine's trade; falls back to FURNACE if the block isn't a controller. */
    public MachineKind kind() {
        // Reads the kind from the current block, so the same block entity type serves every
        // machine kind.
        return m_58900_().m_60734_() instanceof FurnaceControllerBlock c ? c.kind() : MachineKind.FURNACE;
    }

    /** One batch: how many items, what they become, how long it takes. */
    record Batch(int count, List<ItemStack> outputs, int ticks) {
    }

    /**
     * Returns the batch for a stack without taking anything. Returns nothing without a level or
     * for an empty stack. The count is capped at PARALLEL: a stack of 20 gives a batch of 8.
     */
    Optional<Batch> batchFor(ItemStack stack) {
        if (f_58857_ == null || stack.m_41619_()) {
            return Optional.empty();
        }
        int count = Math.min(PARALLEL, stack.m_41613_());
        var input = new SimpleContainer(stack);
        // The crusher brings its own rules: a chance for secondary drops.
        if (kind() == MachineKind.CRUSHER) {
            // The primary output is scaled by the batch count: a result of 2 per item with 8 items
            // gives 16.
            return f_58857_.m_7465_().m_44015_(IndustrialFurnace.CRUSHING_TYPE.get(), input, f_58857_)
                    .map(r -> {
                        List<ItemStack> outs = new ArrayList<>();
                        outs.add(r.result().m_255036_(r.result().m_41613_() * count));
                        // The chance is rolled per item: a batch of eight can drop the secondary twice.
                        if (!r.extra().m_41619_()) {
                            int extras = 0;
                            for (int i = 0; i < count; i++) {
                                if (f_58857_.f_46441_.m_188501_() < r.extraChance()) {
                                    extras++;
                                }
                            }
                            if (extras > 0) {
                                outs.add(r.extra().m_255036_(r.extra().m_41613_() * extras));
                            }
                        }
                        return new Batch(count, outs, r.time());
                    });
        }
        // The enricher costs a whole recipe's worth of input per unit.
        if (kind() == MachineKind.ENRICHER) {
            // flatMap is used so that a stack too small for one whole unit gives no batch at all.
            return f_58857_.m_7465_().m_44015_(IndustrialFurnace.ENRICHING_TYPE.get(), input, f_58857_)
                    .flatMap(r -> {
                        // Example: 20 items with ingredientCount 3 give min(8, 6) = 6 units.
                        int units = Math.min(PARALLEL, stack.m_41613_() / r.ingredientCount());
                        if (units < 1) {
                            return Optional.empty();
                        }
                        // The count is units times ingredientCount, so startBatch extracts exactly
                        // what the units consume: 18 of the 20 items in the example, leaving 2 in
                        // the slot.
                        return Optional.of(new Batch(units * r.ingredientCount(),
                                List.of(r.result().m_255036_(r.result().m_41613_() * units)), r.time()));
                    });
        }
        // A one-item recipe can have a multi-item result: batch the outputs too.
        return f_58857_.m_7465_()
                .m_44015_(RecipeType.f_44108_, input, f_58857_)
                .map(r -> {
                    // Uses the vanilla smelting recipe type; the result is scaled by the item
                    // count and the time halved through batchTicks.
                    ItemStack out = r.m_8043_(f_58857_.m_9598_());
                    return new Batch(count, List.of(out.m_255036_(out.m_41613_() * count)), batchTicks(r.m_43753_()));
                })
                .filter(b -> !b.outputs().get(0).m_41619_());
    }

    /**
     * Decides whether a stack belongs in this machine, which is looser than being able to start a
     * job right now.
     */
    public boolean canProcess(ItemStack stack) {
        if (f_58857_ == null || stack.m_41619_()) {
            return false;
        }
        // Infuser/compressor read their recipes: the stack is an ingredient or the additive.
        if (kind().usesAdditive()) {
            // For additive machines, a stack passes if it matches either side of any recipe of the
            // right type, even when the other side is absent from every bus.
            for (var r : f_58857_.m_7465_().m_44013_(additiveRecipeType())) {
                if (r.ingredient().test(stack) || r.additive().test(stack)) {
                    return true;
                }
            }
            return false;
        }
        // The enricher accepts any matching stack, even below a full unit.
        if (kind() == MachineKind.ENRICHER) {
            // A bare recipe match is enough here, so a bus can hold fewer items than one unit
            // needs while they collect.
            return f_58857_.m_7465_()
                    .m_44015_(IndustrialFurnace.ENRICHING_TYPE.get(), new SimpleContainer(stack), f_58857_)
                    .isPresent();
        }
        return batchFor(stack).isPresent();
    }

    private RecipeType<InfusingRecipe> additiveRecipeType() {
        // Compressors use the COMPRESSING recipe type; every other additive machine uses INFUSING.
        return (kind() == MachineKind.COMPRESSOR
                ? InfusingRecipe.Kind.COMPRESSING
                : InfusingRecipe.Kind.INFUSING).type();
    }

    /** First stack satisfying {@code wanted}, without taking it, or EMPTY. */
    private ItemStack firstMatch(List<ItemStackHandler> buses,
                                 Ingredient wanted) {
        // Searches the buses in list order and then slot order. It returns the live stack from the
        // slot, so callers copy it before anything is extracted.
        for (var h : buses) {
            for (int slot = 0; slot < h.getSlots(); slot++) {
                if (!h.getStackInSlot(slot).m_41619_() && wanted.test(h.getStackInSlot(slot))) {
                    return h.getStackInSlot(slot);
                }
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Sums the counts of all slots whose stacks can stack with like, across every bus. The result
     * is the most that take() can then extract.
     */
    private static int countOf(List<ItemStackHandler> buses, ItemStack like) {
        int n = 0;
        for (var h : buses) {
            for (int slot = 0; slot < h.getSlots(); slot++) {
                if (ItemHandlerHelper.canItemStacksStack(h.getStackInSlot(slot), like)) {
                    n += h.getStackInSlot(slot).m_41613_();
                }
            }
        }
        return n;
    }

    /**
     * Starts from a zero-count copy of like and grows it by whatever each matching slot yields, so
     * the returned stack carries like's item and tag. It returns less than amount only if the
     * buses hold less.
     */
    private static ItemStack take(List<ItemStackHandler> buses, ItemStack like, int amount) {
        var taken = like.m_255036_(0);
        for (var h : buses) {
            // The slot loop stops as soon as the full amount has been gathered, so later slots and
            // buses are left untouched.
            for (int slot = 0; slot < h.getSlots() && taken.m_41613_() < amount; slot++) {
                if (ItemHandlerHelper.canItemStacksStack(h.getStackInSlot(slot), like)) {
                    taken.m_41769_(h.extractItem(slot, amount - taken.m_41613_(), false).m_41613_());
                }
            }
        }
        return taken;
    }

    /**
     * Resolved fresh on each call from the stored positions, skipping any that no longer hold a
     * port block entity.
     */
    private List<PortBlockEntity> fluidHandlers() {
        List<PortBlockEntity> ports = new ArrayList<>();
        for (BlockPos p : fluidPorts) {
            if (f_58857_.m_7702_(p) instanceof PortBlockEntity port) {
                ports.add(port);
            }
        }
        return ports;
    }

    /**
     * A gas medium matches a port's gas tank by id, and a fluid medium matches the registry key of
     * the fluid in the tank. Amounts from every matching port are added into a long.
     */
    private long mediumAvailable(InfusingRecipe.Medium medium) {
        long total = 0;
        for (PortBlockEntity port : fluidHandlers()) {
            if (medium.gas()) {
                if (medium.id().equals(port.gasTank().gas())) {
                    total += port.gasTank().amount();
                }
            } else {
                var fluid = port.fluidTank().getFluid();
                if (!fluid.isEmpty() && medium.id().equals(ForgeRegistries.FLUIDS.getKey(fluid.getFluid()))) {
                    total += fluid.getAmount();
                }
            }
        }
        return total;
    }

    /**
     * Drains port by port in fluidHandlers order, lowering the remaining amount by what each port
     * actually gave, and stops once nothing is left to draw.
     */
    private void drainMedium(InfusingRecipe.Medium medium, long amount) {
        for (PortBlockEntity port : fluidHandlers()) {
            if (amount <= 0) {
                return;
            }
            if (medium.gas()) {
                if (medium.id().equals(port.gasTank().gas())) {
                    amount -= port.gasTank().drain(amount, false);
                }
            } else {
                var fluid = port.fluidTank().getFluid();
                if (!fluid.isEmpty() && medium.id().equals(ForgeRegistries.FLUIDS.getKey(fluid.getFluid()))) {
                    // IFluidHandler takes an int, so the request is capped at Integer.MAX_VALUE
                    // and the loop continues with whatever remains.
                    amount -= port.fluidTank().drain((int) Math.min(Integer.MAX_VALUE, amount),
                            IFluidHandler.FluidAction.EXECUTE).getAmount();
                }
            }
        }
    }

    /**
     * Same lookup as fluidHandlers, but returns each input port's item handler.
     */
    private List<ItemStackHandler> inputHandlers() {
        List<ItemStackHandler> handlers = new ArrayList<>();
        for (BlockPos p : inputs) {
            if (f_58857_.m_7702_(p) instanceof PortBlockEntity bus) {
                handlers.add(bus.items());
            }
        }
        return handlers;
    }

    /** Starts as many infuser/compressor units as input and medium allow. */
    private void startInfusing() {
        // Recipes are tried in the recipe manager's order, and the first one that can run at least
        // one unit becomes the job; the rest are skipped.
        List<ItemStackHandler> buses = inputHandlers();
        for (var r : f_58857_.m_7465_().m_44013_(additiveRecipeType())) {
            // Copied because firstMatch returns the slot's own stack, which take() will later
            // shrink.
            ItemStack base = firstMatch(buses, r.ingredient()).m_41777_();
            if (base.m_41619_()) {
                continue;
            }
            // Example: 20 matching base items with ingredientCount 2 give 10 units, capped to 8.
            int units = Math.min(PARALLEL, countOf(buses, base) / r.ingredientCount());
            InfusingRecipe.Medium medium = r.medium();
            ItemStack extra = ItemStack.f_41583_;
            // With a medium, a tank limits the units. Example: 3000 available with a per-unit
            // amount of 1000 caps units at 3.
            if (medium != null) {
                // A medium Infusing recipe draws from a tank instead of a bus.
                units = (int) Math.min(units, mediumAvailable(medium) / medium.amount());
            } else {
                extra = firstMatch(buses, r.additive()).m_41777_();
                if (extra.m_41619_()) {
                    continue;
                }
                // The additive limits the units in the same way: 5 additives with additiveCount 2
                // allow 2 units.
                units = Math.min(units, countOf(buses, extra) / r.additiveCount());
            }
            if (units < 1) {
                continue;
            }
            // Extraction happens only after every limit has been applied, so the counts checked
            // above are available in full.
            processing = take(buses, base, units * r.ingredientCount());
            if (medium != null) {
                // The unit count is widened to long before multiplying, matching the long amounts
                // used by drainMedium.
                drainMedium(medium, (long) units * medium.amount());
                // Remember how much was drawn, for the status line and saves.
                extraMedium = new InfusingRecipe.Medium(medium.gas(), medium.id(),
                        units * medium.amount());
            } else {
                extraProcessing = take(buses, extra, units * r.additiveCount());
            }
            // Only one result stack, scaled by units; the recipe's own time is used and not
            // halved.
            results.clear();
            results.add(r.result().m_255036_(r.result().m_41613_() * units));
            progress = 0;
            maxProgress = r.time();
            m_6596_();
            return;
        }
    }

    public EnergyStorage energy() {
        return energy;
    }

    /** Server-side tick. */
    void serverTick() {
        // Order matters: the structure is rechecked first, then a job is started if idle, then
        // progress is advanced, then results are pushed.
        if (f_58857_ == null) {
            return;
        }
        // floorMod keeps the remainder non-negative when the position's hash is negative: a hash
        // of -7 at game time 27 gives floorMod(20, 20) = 0, so this tick rechecks.
        if (Math.floorMod(f_58857_.m_46467_() + f_58858_.hashCode(), CHECK_INTERVAL) == 0) {
            checkStructure();
        }
        boolean working = false;
        if (formed) {
            if (processing.m_41619_()) {
                startBatch();
            }
            if (!processing.m_41619_()) {
                int cost = kind().energyPerTick;
                // The whole per-kind cost must be stored before anything is spent; with less,
                // progress and energy both stay as they are, which is the power pause.
                if (progress < maxProgress && energy.getEnergyStored() >= cost) {
                    energy.consume(cost);
                    progress++;
                    working = true;
                    m_6596_();
                }
                // A finished job whose results do not fit stays in place and is retried each tick.
                // Progress already equals maxProgress, so no more energy is spent meanwhile.
                if (progress >= maxProgress && pushResult()) {
                    processing = ItemStack.f_41583_;
                    extraProcessing = ItemStack.f_41583_;
                    extraMedium = null;
                    results.clear();
                    progress = 0;
                    m_6596_();
                }
            }
        }
        // Show on the block whether it worked this tick.
        BlockState state = m_58900_();
        // The block state is written only when LIT actually changes, not on every tick.
        if (state.m_61143_(FurnaceControllerBlock.LIT) != working) {
            f_58857_.m_7731_(f_58858_, state.m_61124_(FurnaceControllerBlock.LIT, working), Block.f_152402_);
        }
    }

    /** Re-resolves the structure and links every port. */
    void checkStructure() {
        if (f_58857_ == null) {
            return;
        }
        // The cube's center is one block behind the controller, opposite its facing, so the
        // controller sits in the middle of one face.
        Direction facing = m_58900_().m_61143_(FurnaceControllerBlock.f_54117_);
        BlockPos center = f_58858_.m_121945_(facing.m_122424_());

        inputs.clear();
        outputs.clear();
        energyPorts.clear();
        fluidPorts.clear();
        problem = null;
        // Walks all 27 positions of the cube, skipping the controller itself. The first problem
        // found stops the scan and becomes the reported problem.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            if (p.equals(f_58858_)) {
                continue;
            }
            // An unloaded block stops the scan at once, leaving the port lists only partly
            // rebuilt.
            if (!f_58857_.m_46749_(p)) {
                problem = "unloaded";
                break;
            }
            BlockState s = f_58857_.m_8055_(p);
            // The center must be empty; every other position must be a port or a FurnacePartBlock.
            if (p.equals(center)) {
                if (!s.m_60795_()) {
                    problem = "center_blocked";
                }
            } else if (s.m_60734_() instanceof PortBlock port) {
                // The cube iterator reuses one mutable position object, so each stored position is
                // copied to an immutable one.
                var immutable = p.m_7949_();
                switch (port.kind()) {
                    case INPUT, ME_INPUT -> inputs.add(immutable);
                    case OUTPUT, ME_OUTPUT -> outputs.add(immutable);
                    case ENERGY -> energyPorts.add(immutable);
                    case FLUID -> fluidPorts.add(immutable);
                }
            } else if (!(s.m_60734_() instanceof FurnacePartBlock)) {
                problem = "wall_incomplete";
            }
            if (problem != null) {
                break;
            }
        }
        // The order of these checks decides which missing port is reported: with no ports at all,
        // "no_energy_port" wins.
        if (problem == null) {
            if (energyPorts.isEmpty()) {
                problem = "no_energy_port";
            } else if (inputs.isEmpty()) {
                problem = "no_input_bus";
            } else if (outputs.isEmpty()) {
                problem = "no_output_bus";
            }
        }

        boolean wasFormed = formed;
        formed = problem == null;

        // Ports are linked to this controller only while the structure is formed.
        if (formed) {
            for (BlockPos p : allPorts()) {
                if (f_58857_.m_7702_(p) instanceof PortBlockEntity port) {
                    port.linkTo(f_58858_);
                }
            }
        }
        // With part of the cube unloaded, leave the blocks' FORMED state as it is.
        if (!"unloaded".equals(problem)) {
            // includeSelf is true here, so the controller's own FORMED state follows the result as
            // well.
            setCubeFormed(center, formed, true);
        }
        // The block update to clients is sent only when the formed flag or the signature differs
        // from the last one sent, not on every check.
        String signature = portSignature();
        if (formed != wasFormed || !signature.equals(syncedPorts)) {
            syncedPorts = signature;
            m_6596_();
            // Sync when formation or the port set changes, so ports added
            // to an already-formed machine reach the client too.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), Block.f_152402_);
        }
    }

    /** Marks the machine unformed and clears FORMED on the cube's blocks, except this controller. */
    void disassemble() {
        // Runs on the server only. The port lists and port links are left as they are; only the
        // formed flag and the blocks' FORMED states change.
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        formed = false;
        Direction facing = m_58900_().m_61143_(FurnaceControllerBlock.f_54117_);
        // includeSelf is false, so this controller's own block keeps its FORMED value.
        setCubeFormed(f_58858_.m_121945_(facing.m_122424_()), false, false);
    }

    /** Sets FORMED on the cube's blocks that have it. */
    private void setCubeFormed(BlockPos center, boolean value, boolean includeSelf) {
        // Never touches the empty center. Only FurnacePartBlock blocks and, when allowed, the
        // controller are changed, and only if they have FORMED set to a different value.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            if (p.equals(center) || (!includeSelf && p.equals(f_58858_))) {
                continue;
            }
            BlockState s = f_58857_.m_8055_(p);
            boolean ours = s.m_60734_() instanceof FurnacePartBlock || p.equals(f_58858_);
            // Skipping blocks whose FORMED already equals the value avoids a block update for
            // every block on every check.
            if (ours && s.m_61138_(FurnacePartBlock.FORMED)
                    && s.m_61143_(FurnacePartBlock.FORMED) != value) {
                // Block.f_152394_ sends the change to clients without updating neighbours.
                f_58857_.m_7731_(p.m_7949_(), s.m_61124_(FurnacePartBlock.FORMED, value), Block.f_152394_);
            }
        }
    }

    // ------------------------------------------------------------------
    // Client sync: the formed state and each port's position and kind.
    // ------------------------------------------------------------------

    private String portSignature() {
        // Encodes each port as a kind letter followed by its packed position, in a fixed list
        // order. Any added, removed or moved port changes the string.
        StringBuilder sb = new StringBuilder();
        for (BlockPos p : energyPorts) {
            sb.append('E').append(p.m_121878_());
        }
        for (BlockPos p : inputs) {
            sb.append('I').append(p.m_121878_());
        }
        for (BlockPos p : outputs) {
            sb.append('O').append(p.m_121878_());
        }
        for (BlockPos p : fluidPorts) {
            sb.append('F').append(p.m_121878_());
        }
        return sb.toString();
    }

    public boolean isFormedOnClient() {
        return clientFormed;
    }

    public List<ClientPort> clientPorts() {
        return clientPorts;
    }

    /**
     * The client payload holds only the formed flag and the ports; energy, the job and progress
     * are not included.
     */
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Formed", formed);
        ListTag ports = new ListTag();
        addPorts(ports, energyPorts, PortKind.ENERGY);
        addPorts(ports, inputs, PortKind.INPUT);
        addPorts(ports, outputs, PortKind.OUTPUT);
        addPorts(ports, fluidPorts, PortKind.FLUID);
        tag.m_128365_("Ports", ports);
        return tag;
    }

    private void addPorts(ListTag list, List<BlockPos> positions, PortKind kind) {
        for (BlockPos p : positions) {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", p.m_121878_());
            // Prefer the real port kind: a bus can be an ME bus.
            PortKind actual = f_58857_ != null
                    && f_58857_.m_7702_(p) instanceof PortBlockEntity port ? port.kind() : kind;
            t.m_128359_("Kind", actual.name());
            list.add(t);
        }
    }

    /**
     * The packet is built from this block entity's update tag.
     */
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public void handleUpdateTag(CompoundTag tag) {
        readClientState(tag);
    }

    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket packet) {
        // A packet without a tag leaves the client state as it was.
        if (packet.m_131708_() != null) {
            readClientState(packet.m_131708_());
        }
    }

    private void readClientState(CompoundTag tag) {
        clientFormed = tag.m_128471_("Formed");
        List<ClientPort> ports = new ArrayList<>();
        // Type 10 is the NBT compound type, so only compound entries are read. PortKind.valueOf
        // throws on a kind name the enum does not have.
        for (Tag t : tag.m_128437_("Ports", 10)) {
            CompoundTag c = (CompoundTag) t;
            ports.add(new ClientPort(BlockPos.m_122022_(c.m_128454_("Pos")),
                    PortKind.valueOf(c.m_128461_("Kind"))));
        }
        clientPorts = ports;
    }

    /** Covers the whole cube around the center, with a margin. */
    public AABB getRenderBoundingBox() {
        // A one-block box at the center grown by 2 in every direction spans 5x5x5 blocks: the cube
        // plus one block of margin.
        Direction facing = m_58900_().m_61143_(FurnaceControllerBlock.f_54117_);
        BlockPos center = f_58858_.m_121945_(facing.m_122424_());
        return new AABB(center).m_82400_(2.0);
    }

    public record ClientPort(BlockPos pos, PortKind kind) {
    }

    private List<BlockPos> allPorts() {
        // Concatenates the port lists with energy ports first, the same order used by
        // portSignature and the update tag.
        List<BlockPos> all = new ArrayList<>(energyPorts);
        all.addAll(inputs);
        all.addAll(outputs);
        all.addAll(fluidPorts);
        return all;
    }

    /**
     * Takes the first bus slot, in port order, whose stack yields a batch. It extracts exactly the
     * batch count, leaving any surplus such as 12 of a 20-item stack in the slot.
     */
    private void startBatch() {
        if (kind().usesAdditive()) {
            startInfusing();
            return;
        }
        for (BlockPos p : inputs) {
            if (f_58857_.m_7702_(p) instanceof PortBlockEntity bus) {
                var items = bus.items();
                for (int slot = 0; slot < items.getSlots(); slot++) {
                    Optional<Batch> batch = batchFor(items.getStackInSlot(slot));
                    if (batch.isEmpty()) {
                        continue;
                    }
                    processing = items.extractItem(slot, batch.get().count(), false);
                    results.clear();
                    results.addAll(batch.get().outputs());
                    progress = 0;
                    maxProgress = batch.get().ticks();
                    m_6596_();
                    return;
                }
            }
        }
    }

    /**
     * All results must fit at once or nothing moves - a batch is never split
     * across ticks, and a partially-empty output must never swallow half a batch.
     */
    private boolean pushResult() {
        // Output ports that are missing or replaced are skipped; with no usable output handlers,
        // any non-empty result fails to fit.
        List<ItemStackHandler> handlers = new ArrayList<>();
        for (BlockPos p : outputs) {
            if (f_58857_.m_7702_(p) instanceof PortBlockEntity bus) {
                handlers.add(bus.items());
            }
        }
        // Simulate on copies so a partial fit never leaks items out.
        List<ItemStackHandler> trial = new ArrayList<>();
        // Each trial handler gets the same slot count and copies of every stack, so inserting into
        // it changes nothing real.
        for (var h : handlers) {
            var copy = new ItemStackHandler(h.getSlots());
            for (int slot = 0; slot < h.getSlots(); slot++) {
                copy.setStackInSlot(slot, h.getStackInSlot(slot).m_41777_());
            }
            trial.add(copy);
        }
        if (!insertAll(trial)) {
            return false;
        }
        // Runs only after the trial fit, so its result is not checked.
        insertAll(handlers);
        return true;
    }

    /**
     * Fills each result into every slot of every handler in order and fails at the first result
     * with a leftover. Results before it have already been inserted into the handlers given.
     */
    private boolean insertAll(List<ItemStackHandler> handlers) {
        for (ItemStack out : results) {
            ItemStack remaining = out.m_41777_();
            for (var h : handlers) {
                for (int slot = 0; slot < h.getSlots() && !remaining.m_41619_(); slot++) {
                    remaining = h.insertItem(slot, remaining, false);
                }
            }
            if (!remaining.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    /** Drops held inputs when the machine is removed. */
    void dropContents() {
        // The held stacks drop at the controller's position. Both fields are then cleared, with or
        // without a level.
        if (f_58857_ != null) {
            for (ItemStack held : List.of(processing, extraProcessing)) {
                if (!held.m_41619_()) {
                    Containers.m_18992_(f_58857_,
                            f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), held);
                }
            }
        }
        processing = ItemStack.f_41583_;
        extraProcessing = ItemStack.f_41583_;
    }

    /** Display name of a gas or fluid medium. */
    public static Component mediumName(InfusingRecipe.Medium medium) {
        // A gas name comes from PortBlockEntity; a fluid uses its fluid type's description, or the
        // raw id when no fluid is registered under it.
        if (medium.gas()) {
            return PortBlockEntity.gasName(medium.id());
        }
        var fluid = ForgeRegistries.FLUIDS.getValue(medium.id());
        return fluid == null
                ? Component.m_237113_(medium.id().toString())
                : fluid.getFluidType().getDescription();
    }

    /** Status line: formation or problem, energy, and the current job. */
    Component statusMessage() {
        // The job part shows the percentage as progress * 100 / maxProgress with integer division:
        // 50 of 150 ticks shows 33.
        String key = "message.industrialfurnace.";
        var energyLine = Component.m_237110_(key + "energy",
                energy.getEnergyStored(), energy.getMaxEnergyStored());
        if (!formed) {
            return Component.m_237115_(key + "problem." + problem)
                    .m_130946_(" | ").m_7220_(energyLine);
        }
        boolean infuser = kind().usesAdditive();
        String verb = kind() == MachineKind.COMPRESSOR ? "_compressing" : "_infusing";
        var job = processing.m_41619_()
                ? Component.m_237115_(key + "idle" + (infuser ? verb : ""))
                : infuser
                ? (extraMedium != null
                ? Component.m_237110_(key + "working" + verb + "_medium",
                processing.m_41613_(), processing.m_41786_(),
                extraMedium.amount(), mediumName(extraMedium), progress * 100 / maxProgress)
                : Component.m_237110_(key + "working" + verb,
                processing.m_41613_(), processing.m_41786_(),
                extraProcessing.m_41613_(), extraProcessing.m_41786_(), progress * 100 / maxProgress))
                : Component.m_237110_(key + "working",
                processing.m_41613_(), processing.m_41786_(), progress * 100 / maxProgress);
        return Component.m_237115_(key + "formed")
                .m_130946_(" | ").m_7220_(energyLine)
                .m_130946_(" | ").m_7220_(job);
    }

    /**
     * On removal every loaded port in the stored lists is unlinked; ports in unloaded chunks are
     * skipped.
     */
    @Override
    public void m_7651_() {
        super.m_7651_();
        if (f_58857_ == null) {
            return;
        }
        for (BlockPos p : allPorts()) {
            if (f_58857_.m_46749_(p) && f_58857_.m_7702_(p) instanceof PortBlockEntity port) {
                port.linkTo(null);
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saves the energy, the held stacks, the drawn medium if any, the results and both
        // progress values.
        tag.m_128405_("Energy", energy.getEnergyStored());
        tag.m_128365_("Processing", processing.m_41739_(new CompoundTag()));
        tag.m_128365_("ExtraProcessing", extraProcessing.m_41739_(new CompoundTag()));
        if (extraMedium != null) {
            CompoundTag m = new CompoundTag();
            m.m_128379_("Gas", extraMedium.gas());
            m.m_128359_("Id", extraMedium.id().toString());
            m.m_128405_("Amount", extraMedium.amount());
            tag.m_128365_("ExtraMedium", m);
        }
        ListTag outs = new ListTag();
        for (ItemStack out : results) {
            outs.add(out.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Results", outs);
        tag.m_128405_("Progress", progress);
        tag.m_128405_("MaxProgress", maxProgress);
    }

    /**
     * energy.set clamps the saved amount into range. ExtraMedium is rebuilt only when its Id key
     * is present, so a save without one restores null.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energy.set(tag.m_128451_("Energy"));
        processing = ItemStack.m_41712_(tag.m_128469_("Processing"));
        extraProcessing = ItemStack.m_41712_(tag.m_128469_("ExtraProcessing"));
        CompoundTag m = tag.m_128469_("ExtraMedium");
        extraMedium = m.m_128441_("Id")
                ? new InfusingRecipe.Medium(m.m_128471_("Gas"),
                new ResourceLocation(m.m_128461_("Id")), m.m_128451_("Amount"))
                : null;
        results.clear();
        for (Tag t : tag.m_128437_("Results", 10)) {
            results.add(ItemStack.m_41712_((CompoundTag) t));
        }
        // Also accept a single stack stored under "Result".
        if (tag.m_128441_("Result")) {
            // This stack is added after any entries read from "Results".
            results.add(ItemStack.m_41712_(tag.m_128469_("Result")));
        }
        progress = tag.m_128451_("Progress");
        maxProgress = tag.m_128451_("MaxProgress");
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }

    /**
     * An inner class so that it can mark the owning block entity changed when power arrives.
     */
    private class Energy extends EnergyStorage {
        Energy() {
            super(CAPACITY, MAX_RECEIVE, 0);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // The block entity is marked changed only when energy was really added, not on a
            // simulated or zero transfer.
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                m_6596_();
            }
            return received;
        }

        void consume(int amount) {
            // Never goes below zero, even if amount is larger than what is stored.
            energy = Math.max(0, energy - amount);
        }

        void set(int amount) {
            // Clamps into 0..capacity: a saved 250000 loads as 200000.
            energy = Math.max(0, Math.min(capacity, amount));
        }
    }
}
