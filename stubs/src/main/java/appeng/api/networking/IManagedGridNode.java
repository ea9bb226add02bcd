// Stand-in for AE2's IManagedGridNode: a block entity's node settings, created later with create() and left with destroy().
package appeng.api.networking;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setFlags(GridFlags... flags);

    IManagedGridNode setIdlePowerUsage(double usagePerTick);

    IManagedGridNode setInWorldNode(boolean inWorld);

    IManagedGridNode setExposedOnSides(Set<Direction> sides);

    IManagedGridNode setVisualRepresentation(ItemLike item);

    <T extends IGridNodeService> IManagedGridNode addService(Class<T> serviceClass, T service);

    void create(Level level, @Nullable BlockPos pos);

    void destroy();

    @Nullable
    IGridNode getNode();

    boolean isActive();

    @Nullable
    default IGrid getGrid() {
        IGridNode node = getNode();
        return node == null ? null : node.getGrid();
    }

    void saveToNBT(CompoundTag tag);

    void loadFromNBT(CompoundTag tag);
}
