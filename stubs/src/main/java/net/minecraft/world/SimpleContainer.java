// Stand-in for Minecraft's SimpleContainer (host class): a plain list of item slots.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    protected final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    // Holds the given stacks themselves (recipe-input wrappers read them live)
    public SimpleContainer(ItemStack... stacks) {
        items = stacks.clone();
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        if (slot < 0 || slot >= items.length || items[slot].m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = items[slot].m_41620_(count);
        if (!out.m_41619_()) m_6596_();
        return out;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (slot < 0 || slot >= items.length) return ItemStack.f_41583_;
        ItemStack out = items[slot];
        items[slot] = ItemStack.f_41583_;
        return out;
    }

    /**
     * Stores the stack exactly as given, while the game's SimpleContainer also cuts a non-empty
     * stack's count down to the container's maximum stack size before marking it changed.
     */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
        m_6596_();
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
        Arrays.fill(items, ItemStack.f_41583_);
        m_6596_();
    }
}
