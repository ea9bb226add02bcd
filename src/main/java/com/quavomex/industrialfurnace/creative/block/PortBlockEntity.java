/*
 * Keeps an item buffer and a fluid tank for one port, plus an optional controller position, all
 * saved in NBT. Both buffers mark the entity changed on any edit. The capabilities exposed depend
 * on the block's PortKind: items for input and output (extract-only for output), fluid only for
 * input, energy only for energy ports. The energy view forwards received energy to the controller
 * at the stored position when that controller reports formed. On the server, output ports push
 * each buffered stack into neighbouring inventories that are not part of the forge whenever
 * m_46467_ is a multiple of 10.
 */
package com.quavomex.industrialfurnace.creative.block;

import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.creative.menu.PortMenu;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Buffer behind a port. Output ports expose extract-only item handling and push buffered items to
 * the blocks around them; energy ports forward energy to the controller's store.
 */
public class PortBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * serverTick loops over exactly this many slots.
     */
    public static final int SLOTS = 18;
    /**
     * Capacity of the tank, in the tank's own units.
     */
    public static final int TANK = 512_000;

    /**
     * Each slot change calls m_6596_ on the owning entity, the same call setController makes.
     */
    public final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            PortBlockEntity.this.m_6596_();
        }
    };
    public final FluidTank tank = new FluidTank(TANK) {
        @Override
        protected void onContentsChanged() {
            PortBlockEntity.this.m_6596_();
        }
    };

    /**
     * Holds only the position, null when unlinked; controller() resolves it again on each call.
     */
    private @Nullable BlockPos controller;
    private final LazyOptional<IItemHandler> itemCap;
    private final LazyOptional<FluidTank> fluidCap = LazyOptional.of(() -> tank);
    /**
     * Receiving goes to the controller, extraction is always refused, and with no formed
     * controller every query reports zero or false.
     */
    private final LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> new IEnergyStorage() {
        @Override
        public int receiveEnergy(int max, boolean simulate) {
            ControllerBlockEntity c = controller();
            // With no formed controller nothing is accepted, and 0 is returned.
            return c == null ? 0 : c.receiveEnergy(max, simulate);
        }

        @Override
        public int extractEnergy(int max, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            ControllerBlockEntity c = controller();
            // Clamped before the int cast, so a store of 3,000,000,000 reports 2147483647.
            return c == null ? 0 : (int) Math.min(Integer.MAX_VALUE, c.energy());
        }

        @Override
        public int getMaxEnergyStored() {
            // Reports Integer.MAX_VALUE as capacity while a formed controller is found, 0
            // otherwise.
            return controller() == null ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return controller() != null;
        }
    });

    public PortBlockEntity(BlockPos pos, BlockState state) {
        super(CreativeForge.PORT_BE.get(), pos, state);
        // kind() is read when the handler is first resolved, not here; the resolved value is then
        // cached, so an output port keeps handing out its ExtractOnly wrapper.
        itemCap = LazyOptional.of(() -> kind() == PortKind.OUTPUT ? new ExtractOnly(items) : items);
    }

    public PortKind kind() {
        // The cast expects the entity to sit on a PortBlock; the state's block decides the kind.
        return ((PortBlock) m_58900_().m_60734_()).port;
    }

    public void setController(@Nullable BlockPos pos) {
        // Equal positions, including both null, skip the m_6596_ call.
        if (Objects.equals(controller, pos)) return;
        controller = pos;
        m_6596_();
    }

    public @Nullable ControllerBlockEntity controller() {
        // Returns null when unlinked, when there is no level, or when m_46749_ is false for the
        // stored position.
        if (controller == null || f_58857_ == null || !f_58857_.m_46749_(controller)) return null;
        // A controller that is not formed counts as none, so the energy view stops accepting as
        // soon as it reports unformed.
        return f_58857_.m_7702_(controller) instanceof ControllerBlockEntity c && c.isFormed() ? c : null;
    }

    void serverTick() {
        // Runs only on m_46467_ values 0, 10, 20 and so on, skipping the nine in between.
        if (f_58857_ == null || f_58857_.m_46467_() % 10L != 0L) return;
        for (Direction d : Direction.values()) {
            BlockPos np = f_58858_.m_121945_(d);
            BlockState ns = f_58857_.m_8055_(np);
            // Skip blocks that belong to the forge itself.
            if (ns.m_60734_() instanceof PartBlock || ns.m_60734_() instanceof ControllerBlock) continue;
            BlockEntity nbe = f_58857_.m_7702_(np);
            // Neighbours without a block entity are skipped.
            if (nbe == null) continue;
            // The handler is asked for the face pointing back toward this port.
            nbe.getCapability(ForgeCapabilities.ITEM_HANDLER, d.m_122424_()).ifPresent(cap -> {
                for (int i = 0; i < SLOTS; i++) {
                    ItemStack s = items.getStackInSlot(i);
                    if (s.m_41619_()) continue;
                    // Inserts a copy, and the slot is rewritten only when the count changed: 64
                    // offered with 40 left over sets the slot to 40, while a neighbour that takes
                    // nothing leaves it untouched.
                    ItemStack rest = ItemHandlerHelper.insertItemStacked(cap, s.m_41777_(), false);
                    if (rest.m_41613_() != s.m_41613_()) items.setStackInSlot(i, rest);
                }
            });
        }
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side is ignored, so every face exposes the same handlers.
        PortKind k = kind();
        if (cap == ForgeCapabilities.ITEM_HANDLER && k != PortKind.ENERGY) return itemCap.cast();
        if (cap == ForgeCapabilities.FLUID_HANDLER && k == PortKind.INPUT) return fluidCap.cast();
        if (cap == ForgeCapabilities.ENERGY && k == PortKind.ENERGY) return energyCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        // All three lazy handlers are invalidated along with the entity's own, so holders of them
        // see them as no longer valid.
        super.invalidateCaps();
        itemCap.invalidate();
        fluidCap.invalidate();
        energyCap.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Items", items.serializeNBT());
        tag.m_128365_("Tank", tank.writeToNBT(new CompoundTag()));
        // Written only when linked; m_142466_ reads the key's presence to restore null.
        if (controller != null) tag.m_128365_("Controller", NbtUtils.m_129224_(controller));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.deserializeNBT(tag.m_128469_("Items"));
        tank.readFromNBT(tag.m_128469_("Tank"));
        controller = tag.m_128441_("Controller") ? NbtUtils.m_129239_(tag.m_128469_("Controller")) : null;
    }

    @Override
    public Component m_5446_() {
        // The menu title is the block's own name.
        return m_58900_().m_60734_().m_49954_();
    }

    @Override
    public @Nullable AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new PortMenu(id, inv, this);
    }

    /** Item handler view that refuses insertion and allows extraction. */
    private record ExtractOnly(ItemStackHandler inner) implements IItemHandler {
        @Override public int getSlots() { return inner.getSlots(); }
        @Override public @NotNull ItemStack getStackInSlot(int slot) { return inner.getStackInSlot(slot); }
        /**
         * Returns the whole stack, so callers of this wrapper cannot insert, while the inner items
         * handler still accepts insertion.
         */
        @Override public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) { return stack; }
        @Override public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) { return inner.extractItem(slot, amount, simulate); }
        @Override public int getSlotLimit(int slot) { return inner.getSlotLimit(slot); }
        /**
         * Reports every stack as invalid, matching the refused insertion.
         */
        @Override public boolean isItemValid(int slot, @NotNull ItemStack stack) { return false; }
    }
}
