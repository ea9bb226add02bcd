// Stand-in for AE2's AEItemKey: an item plus its NBT as a value (count ignored), kept in a count-1 prototype stack.
package appeng.api.stacks;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
    private final ItemStack prototype;

    private AEItemKey(ItemStack prototype) {
        this.prototype = prototype;
    }

    @Nullable
    public static AEItemKey of(ItemStack stack) {
        return stack == null || stack.m_41619_() ? null : new AEItemKey(stack.m_255036_(1));
    }

    @Nullable
    public static AEItemKey of(ItemLike item) {
        return of(new ItemStack(item));
    }

    public Item getItem() {
        return prototype.m_41720_();
    }

    @Nullable
    public CompoundTag getTag() {
        return prototype.m_41783_();
    }

    // Each call gives a new stack with its own copy of the key's NBT.
    public ItemStack toStack(int count) {
        return prototype.m_255036_(count);
    }

    @Override
    public CompoundTag toTag() {
        return prototype.m_41739_(new CompoundTag());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey k && getItem() == k.getItem() && Objects.equals(getTag(), k.getTag());
    }

    @Override
    public int hashCode() {
        return getItem().hashCode() * 31 + Objects.hashCode(getTag());
    }

    @Override
    public String toString() {
        return "AEItemKey[" + getItem() + (getTag() == null ? "" : getTag().toString()) + "]";
    }
}
