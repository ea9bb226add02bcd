/*
 * Gives a multiblock port a nine-slot item buffer, a fluid tank and a gas tank, and offers Forge
 * capabilities chosen by the PortKind of its block. Pipes and hoppers reach the items through
 * pipeView, which lets INPUT ports be filled and OUTPUT ports be emptied. The energy capability
 * forwards to the controller that controller() resolves from the position given to linkTo, and
 * that position is not written to the saved tag. serverTick moves items between the buffer and
 * adjacent inventories, and INPUT pulls are filtered by what that controller can process.
 */
package com.quavomex.industrialfurnace.content;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.compat.mekanism.GasCompat;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a port block's inventory and tanks and proxies automation to the multiblock controller
 * it is linked to.
 */
public class PortBlockEntity extends BlockEntity implements MenuProvider {

    public static final int SLOTS = 9;
    /**
     * serverTick does nothing unless m_46467_() is a multiple of this value.
     */
    private static final int TRANSFER_INTERVAL = 10;
    /**
     * Item budget for one move call, shared across all source slots, so each neighbour exchanges
     * at most 16 items per active tick.
     */
    private static final int TRANSFER_PER_OP = 16;

    /** Backing inventory. */
    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Every change to the backing inventory calls m_6596_, whether it comes from pipes,
            // the menu or serverTick.
            m_6596_();
        }
    };

    /** What the outside world sees through pipes/hoppers, per the port kind. */
    private final IItemHandler pipeView = new IItemHandler() {
        @Override public int getSlots() { return SLOTS; }
        @Override @NotNull public ItemStack getStackInSlot(int slot) { return items.getStackInSlot(slot); }
        @Override public int getSlotLimit(int slot) { return items.getSlotLimit(slot); }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Every stack counts as valid on an INPUT port and none on other kinds. insertItem
            // repeats the kind check, so the rule also holds for callers that never ask here.
            return kind() == PortKind.INPUT;
        }

        @Override
        @NotNull
        public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            return kind() == PortKind.INPUT ? items.insertItem(slot, stack, simulate) : stack;
        }

        @Override
        @NotNull
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Ports other than OUTPUT hand back the empty stack, so automation cannot pull from an
            // INPUT port.
            return kind() == PortKind.OUTPUT ? items.extractItem(slot, amount, simulate) : ItemStack.f_41583_;
        }
    };

    /**
     * Receive-only proxy for the linked controller's energy. It stores nothing itself, reports 0
     * stored and 0 capacity while no formed controller is found, and refuses extraction in every
     * case.
     */
    private final IEnergyStorage energyView = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            FurnaceControllerBlockEntity c = controller();
            return c == null ? 0 : c.energy().receiveEnergy(maxReceive, simulate);
        }

        @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() {
            FurnaceControllerBlockEntity c = controller();
            return c == null ? 0 : c.energy().getEnergyStored();
        }
        @Override public int getMaxEnergyStored() {
            FurnaceControllerBlockEntity c = controller();
            return c == null ? 0 : c.energy().getMaxEnergyStored();
        }

        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return controller() != null; }
    };

    private final LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> pipeView);
    private final LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energyView);

    /** Capacity of the fluid and gas tanks. */
    public static final int TANK_CAPACITY = 16000;

    /**
     * Fluid changes call m_6596_ just as item changes do, and gasTank below does the same through
     * its callback.
     */
    private final FluidTank fluidTank = new FluidTank(TANK_CAPACITY) {
        @Override protected void onContentsChanged() { m_6596_(); }
    };

    /** Gas storage of a fluid port. */
    private final GasTank gasTank = new GasTank(TANK_CAPACITY, this::m_6596_);

    /**
     * Single-tank view in which every fluid is valid and fills go straight to fluidTank. Both
     * drain methods return FluidStack.EMPTY, so automation can add fluid but never take it out.
     */
    private final IFluidHandler fluidView = new IFluidHandler() {
        @Override public int getTanks() { return 1; }
        @Override @NotNull public FluidStack getFluidInTank(int tank) { return fluidTank.getFluid(); }
        @Override public int getTankCapacity(int tank) { return fluidTank.getCapacity(); }
        @Override public boolean isFluidValid(int tank, @NotNull FluidStack stack) { return true; }
        @Override public int fill(FluidStack resource, FluidAction action) { return fluidTank.fill(resource, action); }
        @Override @NotNull public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override @NotNull public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
    };

    private final LazyOptional<IFluidHandler> fluidCap = LazyOptional.of(() -> fluidView);
    /**
     * Built from gasTank only when Mekanism is loaded, and otherwise an empty LazyOptional, so
     * invalidateCaps can call invalidate on it either way.
     */
    private final LazyOptional<?> gasCap = MEKANISM
            ? GasCompat.handlerFor(gasTank)
            : LazyOptional.empty();

    /**
     * Being static, this is set at class initialisation, before any instance initialiser such as
     * gasCap reads it, even though it is declared below them.
     */
    private static final boolean MEKANISM = ModList.get().isLoaded("mekanism");

    @Nullable
    private BlockPos controllerPos;

    public PortBlockEntity(BlockPos pos, BlockState state) {
        this(IndustrialFurnace.PORT_BE.get(), pos, state);
    }

    protected PortBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** What this port's container menu shows. */
    public IItemHandler menuItems() {
        // Hands the menu the raw inventory, so menu slots bypass pipeView's kind rules and rely on
        // menuAccepts instead.
        return items;
    }

    /** Whether the menu's slots accept the given stack. */
    public boolean menuAccepts(ItemStack stack) {
        // The stack itself is never examined, only the port kind.
        return kind() == PortKind.INPUT;
    }

    public PortKind kind() {
        // Read from the PortBlock of the current block state on every call, so capabilities,
        // ticking and saving follow the block and not a stored field.
        return ((PortBlock) m_58900_().m_60734_()).kind();
    }

    public ItemStackHandler items() {
        return items;
    }

    public FluidTank fluidTank() {
        return fluidTank;
    }

    public GasTank gasTank() {
        return gasTank;
    }

    /** Read-only status line of the fluid and gas tanks. */
    Component tankStatus() {
        // Joins two translated lines with " | ". An empty tank uses the _empty key with only the
        // capacity, and a filled one passes amount, capacity and a name. Example: 4000 of a fluid
        // gives the fluid key with 4000, 16000 and the fluid's display name.
        String key = "message.industrialfurnace.";
        FluidStack fluid = fluidTank.getFluid();
        Component fluidLine = fluid.isEmpty()
                ? Component.m_237110_(key + "fluid_empty", TANK_CAPACITY)
                : Component.m_237110_(key + "fluid", fluid.getAmount(), TANK_CAPACITY,
                        fluid.getDisplayName());
        Component gasLine = gasTank.gas() == null
                ? Component.m_237110_(key + "gas_empty", TANK_CAPACITY)
                : Component.m_237110_(key + "gas", gasTank.amount(), TANK_CAPACITY,
                        gasName(gasTank.gas()));
        return Component.m_237119_().m_7220_(fluidLine).m_130946_(" | ").m_7220_(gasLine);
    }

    /** Player-facing name of a gas, from its translation key. */
    public static Component gasName(ResourceLocation gas) {
        // Each '/' in m_135815_() becomes '.', so an id whose m_135827_() is "ex" and whose
        // m_135815_() is "a/b" yields the key gas.ex.a.b.
        return Component.m_237115_("gas." + gas.m_135827_() + "." + gas.m_135815_().replace('/', '.'));
    }

    void linkTo(@Nullable BlockPos controller) {
        // Passing null unlinks the port, after which controller() always returns null.
        this.controllerPos = controller;
    }

    @Nullable
    private FurnaceControllerBlockEntity controller() {
        // Returns null without looking anything up when no position is linked, f_58857_ is null,
        // or m_46749_ is false for that position.
        if (controllerPos == null || f_58857_ == null || !f_58857_.m_46749_(controllerPos)) {
            return null;
        }
        // An unformed controller counts as none, so energy forwarding and INPUT pulls stop until
        // isFormed is true.
        if (f_58857_.m_7702_(controllerPos) instanceof FurnaceControllerBlockEntity c && c.isFormed()) {
            return c;
        }
        return null;
    }

    void serverTick() {
        if (f_58857_ == null || f_58857_.m_46467_() % TRANSFER_INTERVAL != 0) {
            return;
        }
        PortKind kind = kind();
        if (kind == PortKind.ENERGY || kind == PortKind.FLUID) {
            return; // no item transfer for these kinds
        }
        // All six directions are tried on each active tick, and each gets its own move budget.
        for (Direction dir : Direction.values()) {
            BlockPos neighbour = f_58858_.m_121945_(dir);
            if (!f_58857_.m_46749_(neighbour)) {
                continue;
            }
            // never dump items back into our own multiblock
            Block neighbourBlock = f_58857_.m_8055_(neighbour).m_60734_();
            if (neighbourBlock instanceof FurnacePartBlock || neighbourBlock instanceof FurnaceControllerBlock) {
                continue;
            }
            BlockEntity be = f_58857_.m_7702_(neighbour);
            if (be == null) {
                continue;
            }
            be.getCapability(ForgeCapabilities.ITEM_HANDLER, dir.m_122424_()).ifPresent(handler -> {
                // Every kind other than INPUT that reaches here pushes items out, which covers
                // OUTPUT, ME_INPUT and ME_OUTPUT.
                if (kind == PortKind.INPUT) {
                    // Pulls only what isProcessable accepts, so nothing is pulled while no formed
                    // controller is linked.
                    move(handler, items, this::isProcessable);
                } else {
                    move(items, handler, stack -> true);
                }
            });
        }
    }

    /** Input ports only pull items the linked controller can process. */
    private boolean isProcessable(ItemStack stack) {
        FurnaceControllerBlockEntity c = controller();
        return c != null && c.canProcess(stack);
    }

    /**
     * For each slot, a simulated extract and insert first find how many items fit, then the real
     * extract and insert are done for that count, and budget falls by what actually arrived.
     * Example: with budget 16, slot 0 offers 10 but the target takes 6, so 6 move and the next
     * slot gets budget 10.
     */
    private static void move(IItemHandler from, IItemHandler to, Predicate<ItemStack> filter) {
        int budget = TRANSFER_PER_OP;
        for (int slot = 0; slot < from.getSlots() && budget > 0; slot++) {
            // Asking for at most budget items keeps the test within the remaining allowance, and
            // an empty or filtered-out stack skips the slot.
            ItemStack available = from.extractItem(slot, budget, true);
            if (available.m_41619_() || !filter.test(available)) {
                continue;
            }
            ItemStack rest = ItemHandlerHelper.insertItemStacked(to, available, true);
            int movable = available.m_41613_() - rest.m_41613_();
            if (movable <= 0) {
                continue;
            }
            ItemStack taken = from.extractItem(slot, movable, false);
            ItemStack leftover = ItemHandlerHelper.insertItemStacked(to, taken, false);
            if (!leftover.m_41619_()) {
                // Whatever the real insert refused despite the simulation is put back into the
                // source handler.
                ItemHandlerHelper.insertItemStacked(from, leftover, false);
            }
            budget -= taken.m_41613_() - leftover.m_41613_();
        }
    }

    /**
     * Passes each slot's stack to Containers.m_18992_ with this block's coordinates. Fluid and gas
     * contents are not handed over.
     */
    public void dropContents() {
        if (f_58857_ == null) {
            return;
        }
        for (int i = 0; i < SLOTS; i++) {
            Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(),
                    items.getStackInSlot(i));
        }
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Energy is offered only to ENERGY ports, items only to INPUT and OUTPUT, and fluid and
        // gas only to FLUID ports. Everything else, ME kinds included, falls through to super.
        PortKind kind = kind();
        if (cap == ForgeCapabilities.ENERGY && kind == PortKind.ENERGY) {
            return energyCap.cast();
        }
        if (cap == ForgeCapabilities.ITEM_HANDLER && (kind == PortKind.INPUT || kind == PortKind.OUTPUT)) {
            return itemCap.cast();
        }
        if (kind == PortKind.FLUID) {
            if (cap == ForgeCapabilities.FLUID_HANDLER) {
                return fluidCap.cast();
            }
            // Testing MEKANISM first means GasCompat is consulted only when Mekanism is loaded.
            if (MEKANISM && GasCompat.isGasCapability(cap)) {
                return gasCap.cast();
            }
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        // All four holders are invalidated, gasCap included even when it is the empty
        // LazyOptional.
        super.invalidateCaps();
        itemCap.invalidate();
        energyCap.invalidate();
        fluidCap.invalidate();
        gasCap.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Items", items.serializeNBT());
        // Only FLUID ports write the tank tags, while m_142466_ reads them for every kind.
        if (kind() == PortKind.FLUID) {
            tag.m_128365_("Fluid", fluidTank.writeToNBT(new CompoundTag()));
            tag.m_128365_("GasTank", gasTank.save());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Items"));
        fluidTank.readFromNBT(tag.m_128469_("Fluid"));
        // When the tag has no Gas entry, GasTank.load leaves the tank empty with amount 0.
        gasTank.load(tag.m_128469_("GasTank"));
    }

    @Override
    public Component m_5446_() {
        return m_58900_().m_60734_().m_49954_();
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // The menu receives this block's position f_58858_ along with the player inventory.
        return new BusMenu(id, inventory, f_58858_);
    }
}
