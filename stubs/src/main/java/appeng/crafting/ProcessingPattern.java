// Stand-in for AE2's processing pattern details: inputs (same keys merged) and outputs read from the pattern's NBT.
package appeng.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike AE2's processing pattern, this stub keeps no slot-ordered sparse inputs or outputs; it
 * keeps only the merged inputs and the output list.
 */
public final class ProcessingPattern implements IPatternDetails {
    private final AEItemKey definition;
    private final IInput[] inputs;
    private final GenericStack[] outputs;

    private ProcessingPattern(AEItemKey definition, IInput[] inputs, GenericStack[] outputs) {
        this.definition = definition;
        this.inputs = inputs;
        this.outputs = outputs;
    }

    /** Null when the tag is missing, a list is empty, or an entry names no item or amount. */
    @Nullable
    public static ProcessingPattern decode(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return null;
        }
        List<GenericStack> in = read(tag.m_128437_("in", 10));
        List<GenericStack> out = read(tag.m_128437_("out", 10));
        if (in == null || out == null || in.isEmpty() || out.isEmpty()) {
            return null;
        }
        // One input per distinct key: the multiplier is its total amount.
        Map<AEKey, Long> merged = new LinkedHashMap<>();
        in.forEach(s -> merged.merge(s.what(), s.amount(), Long::sum));
        IInput[] inputs = merged.entrySet().stream()
                .map(e -> new Input(new GenericStack[] {new GenericStack(e.getKey(), 1)}, e.getValue()))
                .toArray(IInput[]::new);
        return new ProcessingPattern(AEItemKey.of(stack), inputs, out.toArray(GenericStack[]::new));
    }

    @Nullable
    private static List<GenericStack> read(ListTag list) {
        List<GenericStack> stacks = new ArrayList<>();
        for (Tag t : list) {
            GenericStack s = t instanceof CompoundTag c ? GenericStack.readTag(c) : null;
            if (s == null) {
                return null;
            }
            stacks.add(s);
        }
        return stacks;
    }

    @Override
    public AEItemKey getDefinition() {
        return definition;
    }

    @Override
    public IInput[] getInputs() {
        return inputs;
    }

    @Override
    public GenericStack[] getOutputs() {
        return outputs;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProcessingPattern p && definition.equals(p.definition);
    }

    @Override
    public int hashCode() {
        return definition.hashCode();
    }

    private record Input(GenericStack[] getPossibleInputs, long getMultiplier) implements IInput {
    }
}
