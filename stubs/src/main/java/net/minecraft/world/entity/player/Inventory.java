// Stand-in for Minecraft's Inventory (host class; here a SimpleContainer of 41 slots): 36 main slots (0-8 hotbar), 4 armour, 1 offhand, with a selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int MAIN_SIZE = 36;
    public static final int OFFHAND_SLOT = 40;

    // player
    public final Player f_35978_;
    // selected hotbar slot
    public int f_35977_;

    public Inventory(Player player) {
        super(41);
        f_35978_ = player;
    }

    // getSelected: the live main-hand stack
    public ItemStack m_36056_() {
        return items[f_35977_];
    }

    @Override
    public boolean m_6542_(Player player) {
        return player == f_35978_;
    }

    // getDisplayName: the "Inventory" label of container screens
    public Component m_5446_() {
        return Component.m_237115_("container.inventory");
    }

    // placeItemBackInInventory: merge into matching stacks (selected, offhand, then main), then free main slots, else drop
    public void m_150079_(ItemStack stack) {
        while (!stack.m_41619_()) {
            int slot = slotWithRemainingSpace(stack);
            if (slot < 0) slot = freeSlot();
            if (slot < 0) {
                f_35978_.drop(stack.m_41620_(stack.m_41613_()));
                return;
            }
            int room = stack.m_41741_() - items[slot].m_41613_();
            if (items[slot].m_41619_()) items[slot] = stack.m_41620_(Math.min(room, stack.m_41613_()));
            else items[slot].m_41769_(stack.m_41620_(room).m_41613_());
        }
    }

    private int slotWithRemainingSpace(ItemStack stack) {
        if (hasRoomFor(f_35977_, stack)) return f_35977_;
        if (hasRoomFor(OFFHAND_SLOT, stack)) return OFFHAND_SLOT;
        for (int i = 0; i < MAIN_SIZE; i++) if (hasRoomFor(i, stack)) return i;
        return -1;
    }

    private boolean hasRoomFor(int slot, ItemStack stack) {
        ItemStack s = items[slot];
        return !s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41753_() && s.m_41613_() < s.m_41741_();
    }

    private int freeSlot() {
        for (int i = 0; i < MAIN_SIZE; i++) if (items[i].m_41619_()) return i;
        return -1;
    }
}
