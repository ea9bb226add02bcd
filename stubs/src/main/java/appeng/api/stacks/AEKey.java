// Stand-in for AE2's AEKey: what a network stores (an item type with NBT, etc.), amounts kept apart.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public abstract class AEKey {
    // Written inside a GenericStack tag; AEKey.fromTag reads it back.
    public abstract CompoundTag toTag();

    // Only item keys exist in the stand-in; null when the tag names no item.
    public static AEKey fromTag(CompoundTag tag) {
        return AEItemKey.of(ItemStack.m_41712_(tag));
    }
}
