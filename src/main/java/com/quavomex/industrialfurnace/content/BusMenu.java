/*
 * Builds the bus window in a fixed slot order: bus slots 0 to 8, then 27 inventory slots and 9
 * hotbar slots. The shift-click logic depends on that order to tell bus slots from player slots.
 * When no bus is found at the position, a throwaway handler keeps the slots valid, placing into
 * them is refused and stillValid reports false.
 */
package com.quavomex.industrialfurnace.content;

import com.quavomex.industrialfurnace.IndustrialFurnace;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The bus window: a 3×3 grid of bus slots above the player inventory
 * and hotbar.
 */
public class BusMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;

    @Nullable
    private final PortBlockEntity bus;

    public BusMenu(int id, Inventory inventory, BlockPos pos) {
        super(IndustrialFurnace.BUS_MENU.get(), id);
        this.access = ContainerLevelAccess.m_39289_(inventory.f_35978_.m_9236_(), pos);
        // A null result passes the cast; any other block entity type fails it with
        // ClassCastException.
        this.bus = (PortBlockEntity) inventory.f_35978_.m_9236_().m_7702_(pos);
        // The fallback handler has SLOTS slots, so the grid indices below still point at real
        // slots.
        IItemHandler items = bus != null ? bus.menuItems() : new ItemStackHandler(PortBlockEntity.SLOTS);

        for (int row = 0; row < 3; row++) for (int col = 0; col < 3; col++) {
            // The grid starts at x 62 so it is centred; column 2, row 1 is handler slot 5, drawn
            // at (98, 35).
            m_38897_(new SlotItemHandler(items, col + row * 3, 8 + 54 + col * 18, 17 + row * 18) {
                @Override
                public boolean m_5857_(@NotNull ItemStack stack) {
                    // Only stacks the bus accepts may be placed here.
                    return bus != null && bus.menuAccepts(stack) && super.m_5857_(stack);
                }
            });
        }
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) {
            // Indices start at 9 because inventory slots 0 to 8 are the hotbar, added next.
            m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-click: bus slots move into the player inventory, player
        // stacks move into the bus only if the bus accepts them.
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Slots below SLOTS are the bus grid, because they were added first.
        if (index < PortBlockEntity.SLOTS) {
            // The reverse flag fills player slots from the last one, so the hotbar is tried first.
            if (!m_38903_(stack, PortBlockEntity.SLOTS, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!f_38839_.get(0).m_5857_(stack) || !m_38903_(stack, 0, PortBlockEntity.SLOTS, false)) {
            return ItemStack.f_41583_;
        }
        // A fully moved stack empties the source slot; a partial move only marks it changed.
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    /** True when the bus is an ME input bus, whose slots hold patterns. */
    public boolean holdsPatterns() {
        // Pattern holding depends only on the bus kind, not on the slot contents.
        return bus != null && bus.kind() == PortKind.ME_INPUT;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Without a bus the window closes at once; otherwise the player must stay in range of the
        // bus block.
        return bus != null && m_38889_(access, player, bus.m_58900_().m_60734_());
    }
}
