// Stand-in for AE2's IPatternDetails: a decoded pattern (its item, inputs, outputs); equal when the pattern items are.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

public interface IPatternDetails {
    AEItemKey getDefinition();

    IInput[] getInputs();

    GenericStack[] getOutputs();

    interface IInput {
        GenericStack[] getPossibleInputs();

        long getMultiplier();
    }
}
