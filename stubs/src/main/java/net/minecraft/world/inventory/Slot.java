// Stand-in for Minecraft's Slot (host class): one container slot shown in a menu at (x, y).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    // index: position in the menu's slot list, set by addSlot
    public int f_40219_;
    // x, y: screen position
    public final int f_40220_;
    public final int f_40221_;

    // Must not touch the container (Forge passes an empty one)
    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    // getContainerSlot
    public int m_150661_() {
        return slot;
    }

    // hasItem
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    // getItem: the live stack
    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    // mayPlace
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    // mayPickup
    public boolean m_8010_(Player player) {
        return true;
    }

    // set
    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    // setByPlayer
    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }

    // setChanged
    public void m_6654_() {
        container.m_6596_();
    }

    // getMaxStackSize()
    public int m_6641_() {
        return container.m_6893_();
    }

    // getMaxStackSize(stack)
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    // remove(n): takes up to n items out
    public ItemStack m_6201_(int n) {
        return container.m_7407_(slot, n);
    }

    // onQuickCraft: crafting-result bookkeeping, nothing for plain slots
    public void m_40234_(ItemStack oldStack, ItemStack newStack) {
    }

    public void onTake(Player player, ItemStack stack) {
        m_6654_();
    }
}
