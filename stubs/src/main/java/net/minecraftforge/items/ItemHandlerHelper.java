// Stand-in for Forge's ItemHandlerHelper: stacking rules and stacked insertion into an item handler.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;

public class ItemHandlerHelper {
    public static boolean canItemStacksStack(@NotNull ItemStack a, @NotNull ItemStack b) {
        // Same item with equal tags; counts do not matter.
        return !a.m_41619_() && ItemStack.m_150942_(a, b);
    }

    public static @NotNull ItemStack copyStackWithSize(@NotNull ItemStack stack, int size) {
        return size == 0 ? ItemStack.f_41583_ : stack.m_255036_(size);
    }

    public static @NotNull ItemStack insertItem(IItemHandler dest, @NotNull ItemStack stack, boolean simulate) {
        if (dest == null || stack.m_41619_()) return stack;
        for (int i = 0; i < dest.getSlots(); i++) {
            stack = dest.insertItem(i, stack, simulate);
            if (stack.m_41619_()) return ItemStack.f_41583_;
        }
        return stack;
    }

    public static @NotNull ItemStack insertItemStacked(IItemHandler inventory, @NotNull ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) return stack;
        // Non-stackable items take the first slot that accepts them.
        if (!stack.m_41753_()) return insertItem(inventory, stack, simulate);
        int slots = inventory.getSlots();
        // Pass 1: top up slots already holding the same item; pass 2: fill empty slots in order.
        for (int i = 0; i < slots; i++) {
            if (canItemStacksStack(inventory.getStackInSlot(i), stack)) {
                stack = inventory.insertItem(i, stack, simulate);
                if (stack.m_41619_()) return ItemStack.f_41583_;
            }
        }
        for (int i = 0; i < slots; i++) {
            if (inventory.getStackInSlot(i).m_41619_()) {
                stack = inventory.insertItem(i, stack, simulate);
                if (stack.m_41619_()) return ItemStack.f_41583_;
            }
        }
        return stack;
    }
}
