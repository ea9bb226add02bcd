/*
 * Runs a multiblock forge controller. On the server, serverTick rescans a 7×7×7 shell around
 * center() every 20 ticks and forms or unforms it. While formed it starts a job from the first
 * recipe the input ports can satisfy. It then spends stored energy each tick to advance progress
 * and places the result into the output ports. Formation, error, job, progress and speed state
 * reach clients through the update tag and packet read by readClient. clientTick animates between
 * packets, and a block event with id 1 carries the finished item. ContainerData splits the wide
 * values into 16-bit pieces for the menu.
 */
package com.quavomex.industrialfurnace.creative.block;

import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.creative.menu.ControllerMenu;
import com.quavomex.industrialfurnace.creative.recipe.ForgeRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/** The brain: validates the frame, owns the energy/progress state, runs recipes, and syncs to clients. */
public class ControllerBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Energy cap held in a long because it exceeds int range; receiveEnergy never lets energy pass
     * it.
     */
    public static final long CAPACITY = 50_000_000_000L;
    /**
     * Half-width of the shell: the scan covers offsets -R..R on each axis, so with R = 3 it is a
     * 7-block cube.
     */
    public static final int R = 3;
    // error codes
    public static final int OK = 0, NEED_FRAME = 1, NEED_WALL = 2, NEED_CORE = 3, NEED_AIR = 4, NO_INPUT = 5, NO_OUTPUT = 6, NO_ENERGY = 7;

    /**
     * Server copy is set by setFormed and load; the client copy comes from readClient.
     */
    private boolean formed;
    private int error = NEED_FRAME;
    /**
     * Offset of the first failing block from the controller, as computed in checkStructure; the
     * zero position when there is no error.
     */
    private BlockPos errorPos = BlockPos.f_121853_;
    /**
     * Every scanned position accepted in the shell, kept only while formed, so owns() and
     * setFormed can reach the parts without rescanning.
     */
    private final List<BlockPos> parts = new ArrayList<>();
    /**
     * Port positions grouped by kind; rebuilt on each successful scan, so they are empty after
     * load until the first scan runs.
     */
    private final List<BlockPos> inputs = new ArrayList<>(), outputs = new ArrayList<>(), energyPorts = new ArrayList<>();
    private long energy;
    @Nullable private ResourceLocation active;
    private int progress;
    private boolean stalled, blocked;
    /**
     * Items pulled from input ports for the active job; dropped if the job is abandoned or the
     * structure breaks, so they are never lost silently.
     */
    private final List<ItemStack> consumed = new ArrayList<>();   // inputs taken by the running job
    /**
     * Starts at 0, so the first serverTick decrements it below zero and scans immediately.
     */
    private int checkTimer;

    /** Speed upgrades installed in the four pylons, indexed as returned by pylonAt. */
    private final boolean[] speed = new boolean[4];
    /** Client-side progress, advanced locally between sync packets. */
    public float clientProgress;

    /** Client game time when the structure formed / the last job finished. MIN_VALUE = never. */
    public long formedAt = Long.MIN_VALUE, finishedAt = Long.MIN_VALUE;
    /** Result item of the last completed job, received through the block event. */
    public ItemStack finishedItem = ItemStack.f_41583_;

    /**
     * Binds to the registered controller block entity type; state is filled by load or by the
     * first scan.
     */
    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super(CreativeForge.CONTROLLER_BE.get(), pos, state);
    }

    /**
     * Reads the facing property of the controller's own block state; center() depends on it.
     */
    public Direction facing() { return m_58900_().m_61143_(ControllerBlock.f_54117_); }
    /**
     * Derives the core position from the controller position and facing, offset by R along one
     * direction and a fixed 2 on another; the scan, pylons, sounds and particles all key off this
     * point.
     */
    public BlockPos center() { return f_58858_.m_5484_(facing().m_122424_(), R).m_6630_(2); }

    public boolean isFormed() { return formed; }
    public long energy() { return energy; }
    public int error() { return error; }
    public BlockPos errorPos() { return errorPos; }
    public int progress() { return progress; }
    public boolean stalled() { return stalled; }
    @Nullable public ResourceLocation activeId() { return active; }

    /** Is the given pylon (0..3) upgraded. */
    public boolean hasSpeed(int pylon) { return speed[pylon]; }
    /** Passes per tick: 1 base + one per installed speed module. */
    public int steps() { int n = 1; for (boolean b : speed) if (b) n++; return n; }
    /** Which pylon a part position is (0..3), or -1. */
    public int pylonAt(BlockPos p) {
        // Works on the offset d of p from the center.
        BlockPos d = p.m_121996_(center());
        // A pylon sits on the shell's top layer (dy == R) with both |dx| and |dz| at least R-1, so
        // only the four corner 2×2 patches qualify.
        if (d.m_123342_() != R || Math.abs(d.m_123341_()) < R - 1 || Math.abs(d.m_123343_()) < R - 1) return -1;
        // Index packs the x sign into bit 1 and the z sign into bit 0: d = (-3, 3, 2) gives 0+1 =
        // 1, d = (2, 3, -3) gives 2+0 = 2.
        return (d.m_123341_() < 0 ? 0 : 2) + (d.m_123343_() < 0 ? 0 : 1);
    }
    /** Install a speed module (pylon < 0 = first empty). Returns whether it took. */
    public boolean addSpeed(int pylon) {
        // With a negative pylon, the loop stops at the first empty slot, scanning 0 upward.
        if (pylon < 0) for (int i = 0; i < 4 && pylon < 0; i++) if (!speed[i]) pylon = i;
        // Fails if every slot is full or the chosen one is already taken, so a module is never
        // installed twice.
        if (pylon < 0 || speed[pylon]) return false;
        speed[pylon] = true;
        // Sync lets clients render the module; the dirty mark saves the array.
        sync(); m_6596_();
        return true;
    }
    /** Take out a speed module (pylon < 0 = highest installed). Returns whether one was pulled. */
    public boolean removeSpeed(int pylon) {
        // Scans downward from 3 so the highest-numbered installed module comes out first.
        if (pylon < 0) for (int i = 3; i >= 0 && pylon < 0; i--) if (speed[i]) pylon = i;
        if (pylon < 0 || !speed[pylon]) return false;
        speed[pylon] = false;
        sync(); m_6596_();
        return true;
    }

    /**
     * The controller itself counts as owned; nothing is owned while unformed.
     */
    public boolean owns(BlockPos p) { return formed && (p.equals(f_58858_) || parts.contains(p)); }

    @Nullable
    public ForgeRecipe activeRecipe() {
        // A job id can outlive its recipe, which is why the caller treats null as abandon.
        if (active == null || f_58857_ == null) return null;
        var r = f_58857_.m_7465_().m_44043_(active);
        // Yields null if the id now resolves to something that is not a ForgeRecipe.
        return r.isPresent() && r.get() instanceof ForgeRecipe f ? f : null;
    }

    /** Rescan the shell; called every 20 ticks from serverTick. */
    public void checkStructure() {
        // Only the server decides formation; clients take it from sync.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        BlockPos c = center();
        List<BlockPos> found = new ArrayList<>(), in = new ArrayList<>(), out = new ArrayList<>(), en = new ArrayList<>();
        // Scan results are built in locals and committed only after the whole scan, so a failed
        // scan never half-updates the port lists.
        int err = OK; BlockPos errAt = BlockPos.f_121853_;

        // The scan walks x, then y, then z, and stops at the first failure, so errorPos always
        // names the earliest bad block in that order.
        searching:
        for (int dx = -R; dx <= R; dx++) for (int dy = -R; dy <= R; dy++) for (int dz = -R; dz <= R; dz++) {
            BlockPos p = c.m_7918_(dx, dy, dz);
            BlockState s = f_58857_.m_8055_(p);
            // Counts how many coordinates sit on the boundary: 3 for a corner, 2 for an edge, 1
            // for a face, 0 inside.
            int edges = (Math.abs(dx) == R ? 1 : 0) + (Math.abs(dy) == R ? 1 : 0) + (Math.abs(dz) == R ? 1 : 0);
            // Blocks that are not PartBlock get a null kind, which fails every branch except empty
            // interior.
            PartKind kind = s.m_60734_() instanceof PartBlock pb ? pb.kind : null;
            int need = OK;
            if (edges >= 2) {                                  // the cuboid's 12 edges
                if (kind != PartKind.FRAME) need = NEED_FRAME;
            } else if (edges == 1) {                           // face surface: wall / port / exhaust
                // The controller sits in the face surface itself, so it is skipped instead of
                // failing the wall check.
                if (p.equals(f_58858_)) continue;
                if (kind == PartKind.PORT) {
                    // Ports count as valid wall blocks and are also sorted into the lists by their
                    // port kind.
                    switch (((PortBlock) s.m_60734_()).port) {
                        case INPUT -> in.add(p);
                        case OUTPUT -> out.add(p);
                        case ENERGY -> en.add(p);
                    }
                } else if (kind != PartKind.CASING && kind != PartKind.VENT && kind != PartKind.GLASS)
                    need = NEED_WALL;
            } else {                                            // interior cell
                // Every interior cell except the exact center must be air; the center must be the
                // core.
                if (dx != 0 || dy != 0 || dz != 0) {
                    // Skipped cells are not added to found, so empty interior never becomes a
                    // part.
                    if (s.m_60795_()) continue;                 // empty interior is not a part
                    need = NEED_AIR;
                } else if (kind != PartKind.CORE) need = NEED_CORE;
            }
            // Stores the error relative to the controller and leaves all three loops at once.
            if (need != OK) { err = need; errAt = p.m_121996_(f_58858_); break searching; }
            found.add(p);
        }

        // Port checks run only after a clean shell, and the first missing kind wins: input, then
        // output, then energy.
        if (err == OK) {
            // Every formed shell needs at least one input, output and energy port.
            if (in.isEmpty()) err = NO_INPUT;
            else if (out.isEmpty()) err = NO_OUTPUT;
            else if (en.isEmpty()) err = NO_ENERGY;
        }

        // Only the transitions below re-sync; an unchanged state with an unchanged error sends
        // nothing.
        boolean ok = err == OK;
        // Catches a change of error code or position even while the machine stays unformed, so the
        // client's error display follows edits.
        boolean changed = err != error || !errAt.equals(errorPos);
        // Error state is committed on every scan, whatever the outcome.
        error = err; errorPos = errAt;
        // On newly forming, parts must be filled before setFormed, which walks that list to flag
        // blocks and link ports.
        if (ok && !formed) {
            parts.clear(); parts.addAll(found);
            inputs.clear(); inputs.addAll(in);
            outputs.clear(); outputs.addAll(out);
            energyPorts.clear(); energyPorts.addAll(en);
            setFormed(true);
            f_58857_.m_5594_(null, center(), SoundEvents.f_11736_, SoundSource.BLOCKS, 1.5f, 0.8f);
            changed = true;
        } else if (!ok && formed) {
            // Unforming walks the previous parts list, then setFormed clears it.
            setFormed(false);
            f_58857_.m_5594_(null, center(), SoundEvents.f_11738_, SoundSource.BLOCKS, 1.5f, 0.8f);
            changed = true;
        } else if (ok) {
            // Keep the port lists fresh while formed.
            inputs.clear(); inputs.addAll(in);
            // While already formed, parts are kept as is, but ports are refreshed so ports added
            // or changed inside a valid shell are used.
            outputs.clear(); outputs.addAll(out);
            energyPorts.clear(); energyPorts.addAll(en);
        }
        // One sync covers error changes and formation transitions.
        if (changed) sync();
    }

    /**
     * Shared by both directions of checkStructure; parts must already hold the shell.
     */
    private void setFormed(boolean value) {
        formed = value;
        // Each part gets the FORMED flag, and ports learn the controller position, or null when
        // unforming.
        for (BlockPos p : parts) {
            BlockState s = f_58857_.m_8055_(p);
            // Writes only when the flag differs, avoiding needless block updates.
            if (s.m_60734_() instanceof PartBlock && s.m_61143_(PartBlock.FORMED) != value)
                f_58857_.m_7731_(p, s.m_61124_(PartBlock.FORMED, value), Block.f_152394_);
            // Ports hold the controller position so they can route to this entity.
            if (f_58857_.m_7702_(p) instanceof PortBlockEntity port) port.setController(value ? f_58858_ : null);
        }
        // Cleared after the loop, since the loop needed the list to unlink.
        if (!value) parts.clear();
        // The controller is always turned unlit here; tryStart relights it when a job begins.
        f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(ControllerBlock.FORMED, value).m_61124_(ControllerBlock.LIT, false), Block.f_152394_);
        // Marks the block entity dirty so the new formed flag and parts list get saved.
        m_6596_();
    }

    /** Structure was disturbed: unform and drop the consumed inputs and installed speed modules. */
    void breakApart() {
        // Server only, so items are dropped once.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // Unflags parts and unlinks ports but leaves the list and the controller's own state
        // alone.
        if (formed) {
            formed = false;
            for (BlockPos p : parts) {
                BlockState s = f_58857_.m_8055_(p);
                if (s.m_60734_() instanceof PartBlock && s.m_61143_(PartBlock.FORMED))
                    f_58857_.m_7731_(p, s.m_61124_(PartBlock.FORMED, false), Block.f_152394_);
                if (f_58857_.m_7702_(p) instanceof PortBlockEntity port) port.setController(null);
            }
        }
        // Consumed inputs drop even when the machine was not formed.
        for (ItemStack s : consumed) Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), s);
        consumed.clear();
        // Installed speed modules drop as items.
        for (int i = 0; i < 4; i++) if (speed[i]) {
            speed[i] = false;
            Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), new ItemStack(CreativeForge.SPEED_MODULE.get()));
        }
    }

    /** External energy insert; returns the amount accepted. */
    public int receiveEnergy(int max, boolean simulate) {
        // An unformed machine accepts nothing, and non-positive requests return 0.
        if (!formed || max <= 0) return 0;
        // Clamped to free space; the cast is safe since the result is at most max. Energy at
        // CAPACITY-100 with max 1000 accepts 100.
        int r = (int) Math.min(max, CAPACITY - energy);
        // A simulated call reports the amount without storing it.
        if (!simulate && r > 0) { energy += r; m_6596_(); }
        return r;
    }

    /**
     * Order per tick: structure check, then start or advance a job, then finish.
     */
    void serverTick() {
        if (f_58857_ == null) return;
        // Resets to 20, so scans run every 20 ticks.
        if (--checkTimer <= 0) { checkTimer = 20; checkStructure(); }
        if (!formed) return;

        if (active == null) {
            // Idle machines try to start only on ticks where game time is a multiple of 10,
            // limiting recipe scans.
            if (f_58857_.m_46467_() % 10 == 0) tryStart();
            return;
        }
        ForgeRecipe r = activeRecipe();
        if (r == null) { abandonJob(); return; }   // recipe no longer exists

        if (progress < r.time) {
            // Price the passes this tick, stall if the stored energy can't cover them all.
            int steps = Math.min(steps(), r.time - progress);
            // All passes are paid at once; if energy falls short, no pass runs this tick.
            long per = r.energyPerTick() * steps;
            boolean nowStalled = energy < per;
            if (!nowStalled) {
                energy -= per;
                // Sync when progress crosses a multiple of 100: 98 to 101 changes 0 to 1 and
                // syncs, while clients interpolate in between.
                int before = progress / 100;
                progress += steps;
                if (progress / 100 != before) sync();   // push to clients every 100 passes
            }
            // A stall change toggles the lit state and is synced immediately so clients stop
            // animating.
            if (nowStalled != stalled) { stalled = nowStalled; setLit(!stalled); sync(); }
            // The hum plays on ticks where game time is a multiple of 80, and its pitch rises from
            // 0.6 to 1.4 as progress goes from 0 to time.
            if (!stalled && f_58857_.m_46467_() % 80 == 0)
                f_58857_.m_5594_(null, center(), SoundEvents.f_11737_, SoundSource.BLOCKS, 1.2f, 0.6f + 0.8f * progress / r.time);
            m_6596_();
            return;
        }

        // Finished — try to place the result. Full outputs backlog the machine instead of deleting.
        ItemStack result = r.result().m_41777_();
        // A dry run first; if the outputs can't take the whole stack the job waits, keeping
        // progress and consumed items.
        if (!insertIntoOutputs(result, true)) {
            // Syncs only on entering the blocked state, not on every waiting tick.
            if (!blocked) { blocked = true; sync(); }
            return;
        }
        // The dry run succeeded, so the real insert places everything.
        insertIntoOutputs(result, false);
        blocked = false;
        // Clearing consumed makes the inputs truly spent now that the result exists.
        consumed.clear();
        active = null;
        progress = 0;
        setLit(false);
        // item burst on clients, carrying the result's item id
        f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 1, BuiltInRegistries.f_257033_.m_7447_(result.m_41720_()));
        f_58857_.m_5594_(null, center(), SoundEvents.f_12513_, SoundSource.BLOCKS, 1f, 1.4f);
        f_58857_.m_5594_(null, center(), SoundEvents.f_11913_, SoundSource.BLOCKS, 0.6f, 1.6f);
        // Tells clients the job ended so they drop the active recipe and reset progress.
        sync();
        m_6596_();
    }

    /**
     * Returns the inputs as drops one block above the controller, then resets the job.
     */
    private void abandonJob() {
        for (ItemStack s : consumed) Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_() + 1, f_58858_.m_123343_(), s);
        consumed.clear();
        active = null;
        progress = 0;
        setLit(false);
        sync();
    }

    /**
     * Skips the block write when the LIT property already matches.
     */
    private void setLit(boolean lit) {
        BlockState s = m_58900_();
        if (s.m_61143_(ControllerBlock.LIT) != lit) f_58857_.m_7731_(f_58858_, s.m_61124_(ControllerBlock.LIT, lit), Block.f_152394_);
    }

    // ---- ports ----

    private List<PortBlockEntity> ports(List<BlockPos> list) {
        // Positions whose block entity is no longer a port are skipped, not errors.
        List<PortBlockEntity> out = new ArrayList<>();
        for (BlockPos p : list) if (f_58857_.m_7702_(p) instanceof PortBlockEntity be) out.add(be);
        return out;
    }

    /** Insert into the output ports in order; true if it all fits (simulate = dry run). */
    private boolean insertIntoOutputs(ItemStack stack, boolean simulate) {
        ItemStack rest = stack;
        for (PortBlockEntity port : ports(outputs)) {
            // insertItemStacked returns the part that did not fit.
            rest = ItemHandlerHelper.insertItemStacked(port.items, rest, simulate);
            // Returns early once nothing remains; with no output ports an empty stack still counts
            // as fitting.
            if (rest.m_41619_()) return true;
        }
        return rest.m_41619_();
    }

    /**
     * The first recipe in the manager's order whose fluid and items are present wins; others are
     * not compared.
     */
    private void tryStart() {
        List<PortBlockEntity> in = ports(inputs);
        if (in.isEmpty()) return;
        for (ForgeRecipe r : f_58857_.m_7465_().m_44013_(CreativeForge.FORGING.get())) {
            if (!hasFluid(in, r.fluid)) continue;
            // Feasibility runs on copies and must pass before anything is extracted, so a failed
            // match never leaves partial extraction.
            if (!takeItems(in, r, true)) continue;       // dry run on copies
            takeItems(in, r, false);                      // do it
            // Fluid is drained after items; hasFluid already confirmed the total.
            drainFluid(in, r.fluid);
            active = r.m_6423_();
            progress = 0;
            stalled = false;
            blocked = false;
            setLit(true);
            f_58857_.m_5594_(null, center(), SoundEvents.f_11739_, SoundSource.BLOCKS, 1.5f, 0.7f);
            sync();
            m_6596_();
            return;
        }
    }

    /**
     * An empty fluid requirement always passes.
     */
    private static boolean hasFluid(List<PortBlockEntity> in, FluidStack need) {
        if (need.isEmpty()) return true;
        // Summed as a long so large tanks across many ports cannot overflow.
        long total = 0;
        for (PortBlockEntity p : in) if (p.tank.getFluid().isFluidEqual(need)) total += p.tank.getFluidAmount();
        return total >= need.getAmount();
    }

    private static void drainFluid(List<PortBlockEntity> in, FluidStack need) {
        // Drains port by port until the requirement is met, so earlier ports empty first.
        int left = need.getAmount();
        for (PortBlockEntity p : in) {
            if (left <= 0) break;
            if (!p.tank.getFluid().isFluidEqual(need)) continue;
            left -= p.tank.drain(left, IFluidHandler.FluidAction.EXECUTE).getAmount();
        }
    }

    /** Match all inputs across the item ports; with simulate, only checks feasibility. */
    private boolean takeItems(List<PortBlockEntity> in, ForgeRecipe r, boolean simulate) {
        // Work on copies of the slot contents so items matched by one input aren't counted again.
        List<ItemStack> view = new ArrayList<>();
        // Slots are flattened across ports in order; idx below walks the same order to find the
        // matching copy.
        for (PortBlockEntity p : in) for (int i = 0; i < p.items.getSlots(); i++) view.add(p.items.getStackInSlot(i).m_41777_());
        // Inputs are matched one after another against the shrinking copies, so one stack cannot
        // satisfy two inputs.
        for (ForgeRecipe.Input input : r.inputs) {
            int need = input.count();
            int idx = 0;
            // Stops for this input once need reaches 0, so items are taken from the earliest
            // matching slots.
            for (PortBlockEntity p : in) for (int i = 0; i < p.items.getSlots() && need > 0; i++, idx++) {
                ItemStack s = view.get(idx);
                if (s.m_41619_() || !input.ingredient().test(s)) continue;
                // Takes what is needed or what the slot holds: need 3 with 2 in the slot takes 2
                // and moves on.
                int take = Math.min(need, s.m_41613_());
                s.m_41774_(take);
                need -= take;
                // On a real run the copy and the real slot shrink together, and the extracted
                // stack is recorded.
                if (!simulate) addConsumed(p.items.extractItem(i, take, false));
            }
            // Any input left short fails the whole match.
            if (need > 0) return false;
        }
        return true;
    }

    private void addConsumed(ItemStack s) {
        // Merges with an existing entry the comparison accepts; the count may then exceed one
        // stack, which save handles through FullCount.
        for (ItemStack c : consumed) if (ItemStack.m_150942_(c, s)) { c.m_41769_(s.m_41613_()); return; }
        consumed.add(s.m_41777_());
    }

    // ---- client ----

    void clientTick() {
        // Clients show nothing while unformed.
        if (f_58857_ == null || !formed) return;
        ForgeRecipe r = activeRecipe();
        // Advance the shown progress locally between sync packets.
        if (r != null && !stalled) clientProgress = Math.min(r.time, clientProgress + steps());
        // Particles drawn toward the center, more of them as the job nears completion. Stalled = none.
        if (r == null || stalled) return;
        RandomSource rnd = f_58857_.f_46441_;
        Vec3 c = Vec3.m_82512_(center());
        float fraction = clientProgress / r.time;
        // More particles as the job nears the end: fraction 0.6 gives 1 + 2 = 3 per tick.
        int count = 1 + (int) (fraction * 4);
        for (int i = 0; i < count; i++) {
            // A random unit direction; particles start 2.2 blocks out along it and move inward at
            // 0.12 per tick.
            Vec3 dir = new Vec3(rnd.m_188583_(), rnd.m_188583_(), rnd.m_188583_()).m_82541_();
            Vec3 from = c.m_82549_(dir.m_82490_(2.2));
            Vec3 v = dir.m_82490_(-0.12);
            // One in three particles uses the first type.
            f_58857_.m_7106_(rnd.m_188503_(3) == 0 ? ParticleTypes.f_175830_ : ParticleTypes.f_123810_,
                    from.f_82479_, from.f_82480_, from.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
        }
        // The chance of a center particle equals progress, so it appears more often near
        // completion.
        if (rnd.m_188501_() < fraction)
            f_58857_.m_7106_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_, c.f_82481_, rnd.m_188583_() * 0.05, rnd.m_188583_() * 0.05, rnd.m_188583_() * 0.05);
    }

    /** Client side of the completion block event: remember the result and burst particles at the center. */
    @Override
    public boolean m_7531_(int eventId, int eventData) {
        // Other event ids go to the parent handler.
        if (eventId != 1) return super.m_7531_(eventId, eventData);
        // Only the client spawns the burst and records the time and item for rendering.
        if (f_58857_ != null && f_58857_.f_46443_) {
            finishedAt = f_58857_.m_46467_();
            // Turns the registry id sent by serverTick back into an item.
            finishedItem = new ItemStack(BuiltInRegistries.f_257033_.m_7942_(eventData));
            Vec3 c = Vec3.m_82512_(center());
            RandomSource rnd = f_58857_.f_46441_;
            // 80 particles, alternating two types, fly out at speed 0.35.
            for (int i = 0; i < 80; i++) {
                Vec3 v = new Vec3(rnd.m_188583_(), rnd.m_188583_(), rnd.m_188583_()).m_82541_().m_82490_(0.35);
                f_58857_.m_7106_(i % 2 == 0 ? ParticleTypes.f_123815_ : ParticleTypes.f_123810_,
                        c.f_82479_, c.f_82480_, c.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
            }
            f_58857_.m_7106_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_, c.f_82481_, 0, 0, 0);
        }
        // Returns true so the event counts as handled.
        return true;
    }

    // ---- sync ----

    private void sync() { if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), Block.f_152394_); }

    @Override
    public CompoundTag m_5995_() {
        // Holds only what clients show; energy and fluid reach the menu through ContainerData.
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Formed", formed);
        tag.m_128405_("Error", error);
        // The error position travels as one long.
        tag.m_128356_("ErrorPos", errorPos.m_121878_());
        if (active != null) tag.m_128359_("Active", active.toString());
        tag.m_128405_("Progress", progress);
        tag.m_128379_("Stalled", stalled);
        tag.m_128382_("Speed", speedBytes());
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    @Override
    public void handleUpdateTag(CompoundTag tag) { readClient(tag); }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        // Packets without a tag are ignored.
        if (pkt.m_131708_() != null) readClient(pkt.m_131708_());
    }

    private void readClient(CompoundTag tag) {
        boolean was = formed;
        formed = tag.m_128471_("Formed");
        // Records when the client saw the shell form, only on the false-to-true change.
        if (formed && !was && f_58857_ != null) formedAt = f_58857_.m_46467_();
        error = tag.m_128451_("Error");
        errorPos = BlockPos.m_122022_(tag.m_128454_("ErrorPos"));
        ResourceLocation prev = active;
        // A missing Active key means no job.
        active = tag.m_128441_("Active") ? new ResourceLocation(tag.m_128461_("Active")) : null;
        progress = tag.m_128451_("Progress");
        // Job changed or far out of step: snap the local value instead of advancing it.
        if (active == null || !active.equals(prev) || Math.abs(clientProgress - progress) > 40)
            clientProgress = progress;
        stalled = tag.m_128471_("Stalled");
        readSpeed(tag);
    }

    private byte[] speedBytes() {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) b[i] = (byte) (speed[i] ? 1 : 0);
        return b;
    }

    private void readSpeed(CompoundTag tag) {
        byte[] b = tag.m_128463_("Speed");
        // Missing or short arrays read as uninstalled.
        for (int i = 0; i < 4; i++) speed[i] = i < b.length && b[i] != 0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_("Energy", energy);
        if (active != null) tag.m_128359_("Active", active.toString());
        tag.m_128405_("Progress", progress);
        ListTag list = new ListTag();
        for (ItemStack s : consumed) {
            CompoundTag t = s.m_41739_(new CompoundTag());
            // Saved separately because the stack's own saved count is a byte.
            t.m_128405_("FullCount", s.m_41613_());   // count may not fit the saved "Count" byte
            list.add(t);
        }
        tag.m_128365_("Consumed", list);
        tag.m_128379_("Formed", formed);
        ListTag ps = new ListTag();
        // Parts are saved as packed longs; port lists are not saved and come back on the first
        // scan.
        for (BlockPos p : parts) { CompoundTag t = new CompoundTag(); t.m_128356_("P", p.m_121878_()); ps.add(t); }
        tag.m_128365_("Parts", ps);
        // Same byte layout as the update tag, so both paths read it with readSpeed.
        tag.m_128382_("Speed", speedBytes());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energy = tag.m_128454_("Energy");
        active = tag.m_128441_("Active") ? new ResourceLocation(tag.m_128461_("Active")) : null;
        progress = tag.m_128451_("Progress");
        consumed.clear();
        // Reads only compound entries, matching how save wrote them.
        for (Tag t : tag.m_128437_("Consumed", 10)) {
            ItemStack s = ItemStack.m_41712_((CompoundTag) t);
            // FullCount replaces the count read by the item loader, restoring counts above a byte.
            s.m_41764_(((CompoundTag) t).m_128451_("FullCount"));
            consumed.add(s);
        }
        // formed and parts are restored here, but port lists stay empty until checkStructure runs
        // on the first tick.
        formed = tag.m_128471_("Formed");
        parts.clear();
        for (Tag t : tag.m_128437_("Parts", 10))
            parts.add(BlockPos.m_122022_(((CompoundTag) t).m_128454_("P")));
        readSpeed(tag);
    }

    // ---- render + menu ----

    @Override
    public AABB getRenderBoundingBox() { BlockPos c = center(); return new AABB(c).m_82377_(4.5, 6, 4.5); }

    /**
     * Menu sync is limited to 16-bit values, so wide numbers are split across several indices.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> formed ? 1 : 0;
                case 1 -> error;
                case 2 -> errorPos.m_123341_();
                case 3 -> errorPos.m_123342_();
                case 4 -> errorPos.m_123343_();
                // Slices the energy 16 bits at a time: index 5 holds bits 0 to 15, index 6 bits 16
                // to 31, up to index 8.
                case 5, 6, 7, 8 -> (int) (energy >>> 16 * (index - 5) & 0xFFFF);
                // Only the low 16 bits of progress are sent.
                case 9 -> progress & 0xFFFF;
                // Two flags packed as bits: 1 for stalled, 2 for blocked.
                case 10 -> (stalled ? 1 : 0) | (blocked ? 2 : 0);
                // Stored input fluid overall, low 32 bits split across two shorts.
                case 11, 12 -> (int) (fluidTotal() >>> 16 * (index - 11) & 0xFFFF);
                case 13 -> fluidId();   // registry id + 1, 0 = empty
                default -> 0;
            };
        }

        // Values come only from this entity, so writes from the menu are ignored.
        @Override public void m_8050_(int index, int value) {}
        // The count comes from ControllerMenu, so both sides agree on the array size.
        @Override public int m_6499_() { return ControllerMenu.DATA; }
    };

    /** Total mB stored across input ports. */
    private long fluidTotal() {
        // Zero when there is no level to look up ports in.
        long t = 0;
        if (f_58857_ == null) return t;
        for (PortBlockEntity p : ports(inputs)) t += p.tank.getFluidAmount();
        return t;
    }

    /**
     * Reports the fluid of the first non-empty input port only; adding 1 keeps 0 free to mean
     * empty.
     */
    private int fluidId() {
        if (f_58857_ == null) return 0;
        for (PortBlockEntity p : ports(inputs))
            if (!p.tank.isEmpty()) return BuiltInRegistries.f_257020_.m_7447_(p.tank.getFluid().getFluid()) + 1;
        return 0;
    }

    /**
     * A translation key, so the title follows the client's language.
     */
    @Override
    public Component m_5446_() { return Component.m_237115_("block.industrialfurnace.forge_controller"); }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // The menu reads this entity's data field for its synced values.
        return new ControllerMenu(id, inv, this);
    }

}
