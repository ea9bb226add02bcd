// Stand-in for Minecraft's Container (host interface): a fixed number of item slots; only the 9 members the mod implements are abstract.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container extends Clearable {
    // getContainerSize
    int m_6643_();

    // isEmpty
    boolean m_7983_();

    // getItem
    ItemStack m_8020_(int slot);

    // removeItem
    ItemStack m_7407_(int slot, int count);

    // removeItemNoUpdate
    ItemStack m_8016_(int slot);

    // setItem
    void m_6836_(int slot, ItemStack stack);

    // setChanged
    void m_6596_();

    // stillValid
    boolean m_6542_(Player player);

    // getMaxStackSize
    default int m_6893_() {
        return 64;
    }

    // canPlaceItem
    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }

    // countItem: sum of the counts of every stack holding that item
    default int m_18947_(Item item) {
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41720_() == item) n += s.m_41613_();
        }
        return n;
    }
}
