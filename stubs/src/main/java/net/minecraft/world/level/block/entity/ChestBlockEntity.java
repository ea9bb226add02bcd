// Stand-in for Minecraft's ChestBlockEntity (host class): a 27-slot container, saved to NBT, exposed to pipes as Forge's item handler.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;
import org.jetbrains.annotations.Nullable;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);
    private LazyOptional<IItemHandler> itemHandler = LazyOptional.of(() -> new InvWrapper(this));

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58918_, pos, state);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    /** removeItem: splits up to n items off the slot. */
    @Override
    public ItemStack m_7407_(int slot, int n) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || n <= 0) return ItemStack.f_41583_;
        ItemStack taken = s.m_255036_(Math.min(n, s.m_41613_()));
        s.m_41774_(taken.m_41613_());
        if (s.m_41619_()) items.set(slot, ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.f_41583_);
        return s;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The stack is stored at its given count; Minecraft's chest also cuts the count down to
        // the container's maximum stack size.
        items.set(slot, stack);
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        // Always true in this stub; Minecraft's chest checks that the block entity is still in
        // place and the player is close enough.
        return true;
    }

    @Override
    public void m_6211_() {
        items.replaceAll(s -> ItemStack.f_41583_);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            // Slot is written as an int tag here, where Minecraft writes a byte tag.
            t.m_128405_("Slot", i);
            list.add(items.get(i).m_41739_(t));
        }
        tag.m_128365_("Items", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        m_6211_();
        for (Tag t : tag.m_128437_("Items", 10)) {
            CompoundTag c = (CompoundTag) t;
            int slot = c.m_128451_("Slot");
            if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.m_41712_(c));
        }
    }

    // Forge puts an item handler over the container on every side.
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Handed out even after removal and over this chest alone; Forge's chest refuses once
        // removed and spans both halves of a double chest.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemHandler.invalidate();
    }
}
