// Stand-in for AE2's ICraftingProvider: a node service offering patterns and taking pushed ingredients.
package appeng.api.networking.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeService;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.KeyCounter;
import appeng.me.Grid;

import java.util.List;

public interface ICraftingProvider extends IGridNodeService {
    List<IPatternDetails> getAvailablePatterns();

    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder);

    boolean isBusy();

    // Re-reads the provider's patterns; nothing to do before create() or on the client.
    static void requestUpdate(IManagedGridNode managedNode) {
        IGridNode node = managedNode == null ? null : managedNode.getNode();
        if (node != null && node.getGrid() instanceof Grid grid) {
            grid.refreshProvider(node);
        }
    }
}
