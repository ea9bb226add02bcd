// Stand-in for AE2's GenericStack: a key with an amount; stored in pattern NBT as the key's tag plus "#".
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

public record GenericStack(AEKey what, long amount) {
    public static CompoundTag writeTag(GenericStack stack) {
        CompoundTag tag = stack.what().toTag();
        tag.m_128356_("#", stack.amount());
        return tag;
    }

    // Null for a tag naming no known item or carrying no positive amount.
    @Nullable
    public static GenericStack readTag(CompoundTag tag) {
        AEKey key = AEKey.fromTag(tag);
        long amount = tag.m_128454_("#");
        return key == null || amount <= 0 ? null : new GenericStack(key, amount);
    }
}
