// Stand-in for AE2's IGridNodeListener: the owner is told when node data worth saving changed.
package appeng.api.networking;

public interface IGridNodeListener<T> {
    void onSaveChanges(T nodeOwner, IGridNode node);
}
