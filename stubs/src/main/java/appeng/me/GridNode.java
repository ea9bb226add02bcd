// Stand-in for AE2's grid node: a created node attached to its level's grid; active while attached and the grid is powered.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingProvider;

public final class GridNode implements IGridNode {
    final Grid grid;
    final ICraftingProvider provider;
    boolean attached = true;

    GridNode(Grid grid, ICraftingProvider provider) {
        this.grid = grid;
        this.provider = provider;
    }

    @Override
    public IGrid getGrid() {
        return grid;
    }

    @Override
    public boolean isActive() {
        return attached && grid.powered;
    }
}
