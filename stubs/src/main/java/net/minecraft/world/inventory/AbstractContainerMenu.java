// Stand-in for Minecraft's AbstractContainerMenu (host class): slots and synced ints, shift-click moves, clicks and server-to-client sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    @Nullable private final MenuType<?> menuType;
    // containerId
    public final int f_38840_;
    // slots
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    // each synced int: its ContainerData and index
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    // what was last sent to the client menu
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    // addSlot
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    // addDataSlots
    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) {
            dataSources.add(data);
            dataIndices.add(i);
            lastData.add(0);
        }
    }

    // quickMoveStack
    public abstract ItemStack m_7648_(Player player, int index);

    // stillValid
    public abstract boolean m_6875_(Player player);

    // stillValid(access, player, block): the block is still there and the player within 8 blocks of its centre
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    // moveItemStackTo: merge into matching stacks, then the first empty slot that accepts it; mutates stack
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.m_7993_();
                if (in.m_41619_() || !ItemStack.m_150942_(stack, in)) continue;
                int max = Math.min(slot.m_5866_(stack), stack.m_41741_());
                int total = in.m_41613_() + stack.m_41613_();
                if (total <= max) {
                    stack.m_41764_(0);
                    in.m_41764_(total);
                    slot.m_6654_();
                    moved = true;
                } else if (in.m_41613_() < max) {
                    stack.m_41774_(max - in.m_41613_());
                    in.m_41764_(max);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int k = 0; k < end - start; k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    // clicked: the player's PICKUP (button 0 all, 1 half/one) and QUICK_MOVE clicks on a slot
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Only PICKUP and QUICK_MOVE do anything here, and every other click type is ignored; an
        // index outside the slots returns at once, whereas the game treats a PICKUP at slot -999
        // as throwing the carried stack out.
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) return;
            // repeated while it keeps moving the same item, as the game does
            for (ItemStack r = m_7648_(player, slotId); !r.m_41619_() && slot.m_7993_().m_150930_(r.m_41720_());
                 r = m_7648_(player, slotId)) {
            }
        } else if (type == ClickType.PICKUP) {
            ItemStack in = slot.m_7993_();
            if (carried.m_41619_()) {
                if (in.m_41619_() || !slot.m_8010_(player)) return;
                carried = slot.m_6201_(button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2);
                slot.onTake(player, carried);
            } else if (slot.m_5857_(carried)) {
                int n = button == 0 ? carried.m_41613_() : 1;
                if (in.m_41619_()) {
                    slot.m_269060_(carried.m_41620_(Math.min(n, slot.m_5866_(carried))));
                } else if (ItemStack.m_150942_(in, carried)) {
                    int add = Math.min(Math.min(n, carried.m_41613_()), slot.m_5866_(carried) - in.m_41613_());
                    if (add > 0) {
                        carried.m_41774_(add);
                        in.m_41769_(add);
                        slot.m_6654_();
                    }
                } else if (slot.m_8010_(player) && carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack old = in;
                    slot.m_269060_(carried);
                    carried = old;
                }
            } else if (slot.m_8010_(player) && ItemStack.m_150942_(in, carried)) {
                // an output-only slot: pick up what fits onto the carried stack
                int take = Math.min(in.m_41613_(), carried.m_41741_() - carried.m_41613_());
                // Unlike the game, onTake is not called on the slot for items taken onto the
                // carried stack this way.
                if (take > 0) carried.m_41769_(slot.m_6201_(take).m_41613_());
            }
        }
    }

    // removed: a closed menu gives the carried stack back to the player
    public void removed(Player player) {
        // Always puts the carried stack back into the inventory; the game does so only for a
        // server player who is alive and still connected, and otherwise drops it.
        if (!carried.m_41619_()) {
            player.m_150109_().m_150079_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    // broadcastChanges: sends changed slots (as copies) and changed ints (as 16-bit shorts) to the client menu
    public void broadcastChanges(AbstractContainerMenu client) {
        // The game's broadcastChanges takes no argument, reaches the client through the menu's
        // synchronizer and also resends the carried stack when it changes; here only slots and
        // ints are compared, and they are written straight into the given client menu.
        for (int i = 0; i < f_38839_.size() && i < client.f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
                lastSlots.set(i, now.m_41777_());
                client.f_38839_.get(i).m_5852_(now.m_41777_());
            }
        }
        for (int i = 0; i < dataSources.size() && i < client.dataSources.size(); i++) {
            int now = dataSources.get(i).m_6413_(dataIndices.get(i));
            if (lastData.get(i) != now) {
                lastData.set(i, now);
                client.dataSources.get(i).m_8050_(client.dataIndices.get(i), (short) now);
            }
        }
    }

    // The first full sync after opening: every slot and every int, changed or not
    public void sendAllDataToRemote(AbstractContainerMenu client) {
        for (int i = 0; i < lastSlots.size(); i++) lastSlots.set(i, ItemStack.f_41583_);
        for (int i = 0; i < lastData.size(); i++) lastData.set(i, Integer.MIN_VALUE);
        for (int i = 0; i < Math.min(f_38839_.size(), client.f_38839_.size()); i++) {
            client.f_38839_.get(i).m_5852_(f_38839_.get(i).m_7993_().m_41777_());
            lastSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
        }
        broadcastChanges(client);
    }
}
