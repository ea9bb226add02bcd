// Stand-in for AE2's PatternDetailsHelper: recognises, decodes and encodes processing patterns ("in"/"out" lists in NBT).
package appeng.api.crafting;

import appeng.api.stacks.GenericStack;
import appeng.core.AppEng;
import appeng.crafting.EncodedPatternItem;
import appeng.crafting.ProcessingPattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class PatternDetailsHelper {
    private PatternDetailsHelper() {}

    // Only the item is checked, not the NBT, so it is pure and works on both sides.
    public static boolean isEncodedPattern(ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof EncodedPatternItem;
    }

    @Nullable
    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        if (level == null || !isEncodedPattern(stack)) {
            return null;
        }
        return ProcessingPattern.decode(stack);
    }

    public static ItemStack encodeProcessingPattern(GenericStack[] in, GenericStack[] out) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("in", list(in));
        tag.m_128365_("out", list(out));
        ItemStack stack = new ItemStack(AppEng.PROCESSING_PATTERN.get());
        stack.m_41751_(tag);
        return stack;
    }

    private static ListTag list(GenericStack[] stacks) {
        ListTag list = new ListTag();
        for (GenericStack s : stacks) {
            list.add(GenericStack.writeTag(s));
        }
        return list;
    }
}
