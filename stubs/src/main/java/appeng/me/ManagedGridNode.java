// Stand-in for AE2's managed node: keeps a block entity's node settings and services until create(), then joins the level's grid.
package appeng.me;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IGridNodeService;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEItemKey;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ManagedGridNode<T> implements IManagedGridNode {
    private final T owner;
    private final IGridNodeListener<T> listener;
    private final Map<Class<?>, Object> services = new HashMap<>();
    // Settings are kept for fidelity; the single stand-in grid has no channels, cables or power draw.
    private final EnumSet<GridFlags> flags = EnumSet.noneOf(GridFlags.class);
    private double idlePowerUsage;
    private boolean inWorld;
    private Set<Direction> exposedOnSides = EnumSet.allOf(Direction.class);
    private AEItemKey visual;
    private GridNode node;

    public ManagedGridNode(T owner, IGridNodeListener<T> listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public IManagedGridNode setFlags(GridFlags... flags) {
        this.flags.clear();
        this.flags.addAll(List.of(flags));
        return this;
    }

    @Override
    public IManagedGridNode setIdlePowerUsage(double usagePerTick) {
        this.idlePowerUsage = usagePerTick;
        return this;
    }

    @Override
    public IManagedGridNode setInWorldNode(boolean inWorld) {
        this.inWorld = inWorld;
        return this;
    }

    @Override
    public IManagedGridNode setExposedOnSides(Set<Direction> sides) {
        this.exposedOnSides = EnumSet.copyOf(sides);
        return this;
    }

    @Override
    public IManagedGridNode setVisualRepresentation(ItemLike item) {
        this.visual = AEItemKey.of(item);
        return this;
    }

    @Override
    public <S extends IGridNodeService> IManagedGridNode addService(Class<S> serviceClass, S service) {
        services.put(serviceClass, service);
        return this;
    }

    // Server only: joins the level's grid (registering the crafting provider, if any) and asks the owner to save.
    @Override
    public void create(Level level, BlockPos pos) {
        if (level == null || level.f_46443_) {
            return;
        }
        if (node != null) {
            throw new IllegalStateException("grid node already created for " + owner);
        }
        node = new GridNode(Grid.of(level), (ICraftingProvider) services.get(ICraftingProvider.class));
        node.grid.join(node);
        listener.onSaveChanges(owner, node);
    }

    // Idempotent, and harmless before create().
    @Override
    public void destroy() {
        if (node != null) {
            node.attached = false;
            node.grid.leave(node);
            node = null;
        }
    }

    @Override
    public IGridNode getNode() {
        return node;
    }

    @Override
    public boolean isActive() {
        return node != null && node.isActive();
    }

    // The stand-in node has no state of its own (no owner, no channels) worth saving.
    @Override
    public void saveToNBT(CompoundTag tag) {
    }

    @Override
    public void loadFromNBT(CompoundTag tag) {
    }
}
