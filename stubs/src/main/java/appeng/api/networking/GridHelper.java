// Stand-in for AE2's GridHelper: makes managed nodes and defers a block entity's node creation to the next server tick.
package appeng.api.networking;

import appeng.me.ManagedGridNode;
import appeng.me.TickHandler;

import java.util.function.Consumer;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class GridHelper {
    private GridHelper() {}

    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<T> listener) {
        return new ManagedGridNode<>(owner, listener);
    }

    public static <T extends BlockEntity> void onFirstTick(T blockEntity, Consumer<? super T> callback) {
        TickHandler.queue(blockEntity, callback);
    }
}
