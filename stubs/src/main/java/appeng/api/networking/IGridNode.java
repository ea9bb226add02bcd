// Stand-in for AE2's IGridNode: a node joined to a grid.
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();

    boolean isActive();
}
