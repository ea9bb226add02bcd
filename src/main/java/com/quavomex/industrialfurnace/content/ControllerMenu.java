/*
 * Mirrors a furnace controller in a read-only window. On the server, View and Data read the block
 * entity live; on the client, placeholder containers are filled by the menu's sync. The machine
 * kind decides the slot layout: one or two inputs, an output, and a second output for the crusher.
 * The getters decode the five synced ints, and no slot accepts or gives up items.
 */
package com.quavomex.industrialfurnace.content;

import com.quavomex.industrialfurnace.IndustrialFurnace;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Controller window: display-only {@code [base][additive] → [output]}
 * slots plus synced energy, progress and problem data.
 */
public class ControllerMenu extends AbstractContainerMenu {
    /**
     * These indices are both menu-side slot ids and the indices passed to displayStack.
     */
    public static final int BASE = 0;
    public static final int ADDITIVE = 1;
    public static final int OUTPUT = 2;
    public static final int EXTRA_OUTPUT = 3;

    /** Positions of the output and the extra output slot. */
    public static final int OUTPUT_X = 107;
    public static final int OUTPUT_Y = 36;
    public static final int EXTRA_X = 135;
    public static final int EXTRA_Y = 40;

    /**
     * Energy is synced as two 16-bit halves that energy() joins again.
     */
    private static final int ENERGY_LO = 0;
    private static final int ENERGY_HI = 1;
    private static final int PROGRESS = 2;
    private static final int MAX_PROGRESS = 3;
    private static final int PROBLEM = 4;
    private static final int DATA = 5;

    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final MachineKind kind;
    @Nullable
    private final Block block;

    /** Looks the controller up by position. */
    public ControllerMenu(int id, Inventory inventory, BlockPos pos) {
        // A missing or non-controller block entity becomes null and reaches the main constructor.
        this(id, inventory, pos,
                inventory.f_35978_.m_9236_().m_7702_(pos) instanceof FurnaceControllerBlockEntity be ? be : null);
    }

    public ControllerMenu(int id, Inventory inventory, BlockPos pos, @Nullable FurnaceControllerBlockEntity be) {
        super(IndustrialFurnace.CONTROLLER_MENU.get(), id);
        this.access = ContainerLevelAccess.m_39289_(inventory.f_35978_.m_9236_(), pos);
        // Without a controller the kind falls back to FURNACE and the block stays null, so
        // stillValid fails.
        this.kind = be != null ? be.kind() : MachineKind.FURNACE;
        this.block = be != null ? be.m_58900_().m_60734_() : null;

        // Only the server with a real controller reads live values; the client gets empty local
        // storage that the sync fills in.
        boolean server = !inventory.f_35978_.m_9236_().f_46443_ && be != null;
        Container view = server ? new View(be) : new SimpleContainer(4);
        this.data = server ? new Data(be) : new SimpleContainerData(DATA);

        if (kind.usesAdditive()) {
            // With an additive, the base moves 24 pixels left and the additive sits 2 pixels right
            // of the single-input position.
            m_38897_(new DisplaySlot(view, BASE, 48 - 24, 36));
            m_38897_(new DisplaySlot(view, ADDITIVE, 48 + 2, 36));
        } else {
            // Single input slot.
            m_38897_(new DisplaySlot(view, BASE, 48, 36));
        }
        m_38897_(new DisplaySlot(view, OUTPUT, OUTPUT_X, OUTPUT_Y));
        if (kind == MachineKind.CRUSHER) {
            // Crusher: second output beside the main one.
            m_38897_(new DisplaySlot(view, EXTRA_OUTPUT, EXTRA_X, EXTRA_Y));
        }

        // Registering the data with the menu is what sends its five values to the client copy.
        m_38884_(data);
    }

    public MachineKind kind() {
        return kind;
    }

    public int energy() {
        // Stored energy of 100000 syncs as high 1 and low 34464, which rejoin as 65536 + 34464 =
        // 100000.
        return (data.m_6413_(ENERGY_HI) & 0xFFFF) << 16 | (data.m_6413_(ENERGY_LO) & 0xFFFF);
    }

    public int progress() {
        return data.m_6413_(PROGRESS);
    }

    public int maxProgress() {
        return data.m_6413_(MAX_PROGRESS);
    }

    @Nullable
    public String problem() {
        int i = data.m_6413_(PROBLEM);
        // Any index outside the problem list, such as -1, means no problem.
        return i >= 0 && i < FurnaceControllerBlockEntity.PROBLEMS.size()
                ? FurnaceControllerBlockEntity.PROBLEMS.get(i) : null;
    }

    /** No problem reported, a recipe running and an input shown. */
    public boolean isWorking() {
        // The BASE slot is checked for an item, which the client sees through the synced view.
        return problem() == null && maxProgress() > 0 && f_38839_.get(BASE).m_6657_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-clicking moves nothing out of the display slots.
        return ItemStack.f_41583_; // display-only slots
    }

    @Override
    public boolean m_6875_(Player player) {
        // A null block means no controller was found, so the window closes.
        return block != null && m_38889_(access, player, block);
    }

    /** Slot that can neither receive nor give up items. */
    private static class DisplaySlot extends Slot {
        DisplaySlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_8010_(Player player) {
            return false;
        }
    }

    /**
     * Read-only view of the controller's display stacks; every write and removal does nothing.
     */
    private record View(FurnaceControllerBlockEntity be) implements Container {
        @Override
        public int m_6643_() {
            // Four slots, covering indices 0 to 3 including the crusher's extra output.
            return EXTRA_OUTPUT + 1;
        }

        @Override
        public boolean m_7983_() {
            return false;
        }

        @Override
        public ItemStack m_8020_(int slot) {
            return be.displayStack(slot);
        }

        @Override
        public ItemStack m_7407_(int slot, int amount) {
            return ItemStack.f_41583_;
        }

        @Override
        public ItemStack m_8016_(int slot) {
            return ItemStack.f_41583_;
        }

        @Override
        public void m_6836_(int slot, ItemStack stack) {
        }

        @Override
        public void m_6596_() {
        }

        @Override
        public boolean m_6542_(Player player) {
            return true;
        }

        @Override
        public void m_6211_() {
        }
    }

    private record Data(FurnaceControllerBlockEntity be) implements ContainerData {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case ENERGY_LO -> be.energy().getEnergyStored() & 0xFFFF;
                // The high half is shifted unsigned, matching the mask applied when energy()
                // rejoins it.
                case ENERGY_HI -> be.energy().getEnergyStored() >>> 16;
                case PROGRESS -> be.progress();
                case MAX_PROGRESS -> be.maxProgress();
                case PROBLEM -> be.problemIndex();
                // Unknown indices read as 0.
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
        }

        @Override
        public int m_6499_() {
            // Reports all five synced values.
            return DATA;
        }
    }
}
