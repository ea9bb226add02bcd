// Stand-in for Forge's InvWrapper: a vanilla Container seen as an item handler (chests, hoppers).
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;
import org.jetbrains.annotations.NotNull;

/**
 * Unlike Forge's InvWrapper, there is no getInv() accessor.
 */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }

    @Override public int getSlots() { return inv.m_6643_(); }
    @Override public @NotNull ItemStack getStackInSlot(int slot) { return inv.m_8020_(slot); }

    @Override
    public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        if (!inv.m_7013_(slot, stack)) return stack;
        ItemStack existing = inv.m_8020_(slot);
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
        if (!existing.m_41619_()) {
            if (!ItemHandlerHelper.canItemStacksStack(stack, existing)) return stack;
            limit -= existing.m_41613_();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.m_41613_());
        // When the whole stack fits into an empty slot, Forge stores the caller's own stack in the
        // container; this stub always stores a copy.
        if (!simulate) {
            // Never mutate the caller's stack: the container gets its own copy.
            inv.m_6836_(slot, existing.m_41619_() ? stack.m_255036_(moved) : existing.m_255036_(existing.m_41613_() + moved));
            inv.m_6596_();
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    @Override
    public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.f_41583_;
        ItemStack existing = inv.m_8020_(slot);
        if (existing.m_41619_()) return ItemStack.f_41583_;
        if (simulate) return existing.m_255036_(Math.min(amount, existing.m_41613_()));
        ItemStack out = inv.m_7407_(slot, Math.min(amount, existing.m_41741_()));
        inv.m_6596_();
        return out;
    }

    @Override public int getSlotLimit(int slot) { return inv.m_6893_(); }
    @Override public boolean isItemValid(int slot, @NotNull ItemStack stack) { return inv.m_7013_(slot, stack); }

    @Override
    public void setStackInSlot(int slot, @NotNull ItemStack stack) {
        inv.m_6836_(slot, stack);
    }
}
