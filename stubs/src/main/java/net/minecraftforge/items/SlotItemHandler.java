// Stand-in for Forge's SlotItemHandler: a menu slot backed by one slot of an item handler.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        // The vanilla slot gets an empty container: every access goes to the handler.
        super(new SimpleContainer(0), index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override
    public boolean m_5857_(@NotNull ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public @NotNull ItemStack m_7993_() { return itemHandler.getStackInSlot(index); }

    @Override
    public void m_5852_(@NotNull ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        m_6654_();
    }

    @Override
    public void m_40234_(@NotNull ItemStack oldStack, @NotNull ItemStack newStack) {}

    @Override
    public int m_6641_() { return itemHandler.getSlotLimit(index); }

    @Override
    public int m_5866_(@NotNull ItemStack stack) {
        // How many of this item fit: simulate a full stack into the slot as if it were empty.
        ItemStack maxAdd = stack.m_41777_();
        int maxInput = stack.m_41741_();
        maxAdd.m_41764_(maxInput);
        ItemStack current = itemHandler.getStackInSlot(index);
        if (itemHandler instanceof IItemHandlerModifiable m) {
            m.setStackInSlot(index, ItemStack.f_41583_);
            ItemStack remainder = m.insertItem(index, maxAdd, true);
            m.setStackInSlot(index, current);
            return maxInput - remainder.m_41613_();
        }
        ItemStack remainder = itemHandler.insertItem(index, maxAdd, true);
        return current.m_41613_() + maxInput - remainder.m_41613_();
    }

    @Override
    public boolean m_8010_(Player player) { return !itemHandler.extractItem(index, 1, true).m_41619_(); }

    @Override
    public @NotNull ItemStack m_6201_(int amount) { return itemHandler.extractItem(index, amount, false); }
}
