/*
 * Connects an item port to an Applied Energistics 2 grid through a managed node, which is created
 * on the first tick after onLoad and destroyed in m_7651_ or onChunkUnloaded. The ME_INPUT kind
 * registers as a crafting provider: its pattern slots are decoded into patterns, and pushPattern
 * puts ingredient stacks into the port's item slots only when every one of them fits. The
 * ME_OUTPUT kind is ticked on the server and, every PUSH_INTERVAL game ticks, moves each non-empty
 * item slot into the grid's storage. Pattern slots and node state are saved and loaded with the
 * port's own data.
 */
package com.quavomex.industrialfurnace.compat.ae2;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import com.quavomex.industrialfurnace.content.PortBlockEntity;
import com.quavomex.industrialfurnace.content.PortKind;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An Applied Energistics 2 bus port. Joins the AE2 network as an in-world grid
 * node; the {@code ME_INPUT} flavour additionally provides crafting patterns.
 */
public class MeBusBlockEntity extends PortBlockEntity
        implements IInWorldGridNodeHost, ICraftingProvider, IActionHost {

    /**
     * A push runs only when the level's game time is a multiple of this, e.g. at times 0, 10 and
     * 20 but not 15.
     */
    private static final int PUSH_INTERVAL = 10; // ticks between output pushes

    /** 9 encoded-pattern slots (input flavour). */
    private final ItemStackHandler patterns = new ItemStackHandler(SLOTS) {
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Only stacks that AE2 recognises as encoded patterns can go into a pattern slot.
            return PatternDetailsHelper.isEncodedPattern(stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the entity for saving and asks the grid to re-read getAvailablePatterns, so a
            // changed pattern slot is offered to autocrafting.
            MeBusBlockEntity.this.m_6596_();
            ICraftingProvider.requestUpdate(node);
        }
    };

    private final IManagedGridNode node;

    public MeBusBlockEntity(BlockPos pos, BlockState state) {
        super(AeCompat.ME_BUS_BE.get(), pos, state);
        // The node needs a channel, is exposed on all six sides and joins a grid only after create
        // is called from onLoad.
        this.node = GridHelper.createManagedNode(this, Listener.INSTANCE)
                .setFlags(GridFlags.REQUIRE_CHANNEL)
                .setIdlePowerUsage(1.0D)
                .setInWorldNode(true)
                .setExposedOnSides(EnumSet.allOf(Direction.class))
                .setVisualRepresentation(state.m_60734_());
        // Only the input kind offers patterns; the output kind joins the grid without this
        // service.
        if (kind() == PortKind.ME_INPUT) {
            this.node.addService(ICraftingProvider.class, this);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Node creation is deferred to the first tick instead of being done here.
        GridHelper.onFirstTick(this, be -> be.node.create(be.m_58904_(), be.m_58899_()));
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Destroying the node takes this port out of its grid.
        node.destroy();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        node.destroy();
    }

    // ---------------------------------------------------------------- IInWorldGridNodeHost / IActionHost

    @Nullable
    @Override
    public IGridNode getGridNode(Direction dir) {
        // The same node is returned for every side, which matches its exposure on all directions.
        return node.getNode();
    }

    @Nullable
    @Override
    public IGridNode getActionableNode() {
        return node.getNode();
    }

    // ---------------------------------------------------------------- ICraftingProvider (input flavour)

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        List<IPatternDetails> list = new ArrayList<>();
        // With no level, or for the output kind, no patterns are offered.
        if (m_58904_() == null || kind() != PortKind.ME_INPUT) {
            return list;
        }
        for (int i = 0; i < patterns.getSlots(); i++) {
            // Slots whose stack does not decode to a pattern are skipped.
            IPatternDetails details = PatternDetailsHelper.decodePattern(patterns.getStackInSlot(i), m_58904_());
            if (details != null) {
                list.add(details);
            }
        }
        return list;
    }

    @Override
    public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputHolder) {
        // An inactive node refuses the push.
        if (!node.isActive()) {
            return false;
        }
        // Flatten the ingredients into stacks no larger than the max stack size.
        List<ItemStack> stacks = new ArrayList<>();
        for (KeyCounter counter : inputHolder) {
            for (Object2LongMap.Entry<AEKey> entry : counter) {
                if (!(entry.getKey() instanceof AEItemKey item)) {
                    return false; // only item ingredients are supported
                }
                long remaining = entry.getLongValue();
                while (remaining > 0) {
                    // Example: 100 of an item with a max stack size of 64 becomes stacks of 64 and
                    // 36.
                    int c = (int) Math.min(remaining, item.getItem().m_41459_());
                    stacks.add(item.toStack(c));
                    remaining -= c;
                }
            }
        }
        // Check all fit before inserting anything.
        ItemStackHandler trial = new ItemStackHandler(SLOTS);
        // The copies let the trial insertion run without touching the real slots.
        for (int i = 0; i < SLOTS; i++) trial.setStackInSlot(i, items().getStackInSlot(i).m_41777_());
        for (ItemStack s : stacks) {
            // Any leftover means the ingredients do not all fit, so the push fails before anything
            // is inserted and stays all-or-nothing.
            if (!ItemHandlerHelper.insertItemStacked(trial, s.m_41777_(), false).m_41619_()) {
                return false;
            }
        }
        for (ItemStack s : stacks) {
            // This repeats inserts that already succeeded on an identical copy of the slots.
            ItemHandlerHelper.insertItemStacked(items(), s, false);
        }
        return true;
    }

    @Override
    public boolean isBusy() {
        // Busy while there is little room left for another push.
        int free = 0;
        for (int i = 0; i < SLOTS; i++) if (items().getStackInSlot(i).m_41619_()) free++;
        // Example: with 9 slots and 8 occupied, free is 1, so the port reports busy.
        return free < 2;
    }

    // ---------------------------------------------------------------- output flavour tick

    /** Called from the block entity ticker (server side). */
    public void meTick() {
        if (m_58904_() == null || kind() != PortKind.ME_OUTPUT) {
            return;
        }
        // Skips every tick off the interval and any tick while the node is inactive.
        if (m_58904_().m_46467_() % PUSH_INTERVAL != 0 || !node.isActive()) {
            return;
        }
        IGrid grid = node.getGrid();
        if (grid == null) {
            return;
        }
        MEStorage storage = grid.getStorageService().getInventory();
        for (int i = 0; i < SLOTS; i++) {
            ItemStack stack = items().getStackInSlot(i);
            if (stack.m_41619_()) {
                continue;
            }
            // MODULATE commits the insert; the returned amount can be less than the stack count.
            long inserted = storage.insert(AEItemKey.of(stack), stack.m_41613_(), Actionable.MODULATE,
                    IActionSource.ofMachine(this));
            if (inserted > 0) {
                // Only the accepted amount leaves the slot; the rest waits for a later push.
                items().extractItem(i, (int) inserted, false);
            }
        }
    }

    // ---------------------------------------------------------------- IO / persistence

    @Override
    public IItemHandler menuItems() {
        // The menu shows pattern slots for the input kind and item slots for the output kind.
        return kind() == PortKind.ME_INPUT ? patterns : items();
    }

    @Override
    public boolean menuAccepts(ItemStack stack) {
        // The output kind accepts nothing through the menu.
        return kind() == PortKind.ME_INPUT && PatternDetailsHelper.isEncodedPattern(stack);
    }

    @Override
    public void dropContents() {
        super.dropContents();
        if (m_58904_() == null) return;
        // Pattern stacks are dropped at the block's position after the item slots are dropped by
        // super.
        for (int i = 0; i < patterns.getSlots(); i++) {
            Containers.m_18992_(m_58904_(),
                    m_58899_().m_123341_(), m_58899_().m_123342_(), m_58899_().m_123343_(),
                    patterns.getStackInSlot(i));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Patterns", patterns.serializeNBT());
        // Node state shares the tag with the port's item data and the pattern slots.
        node.saveToNBT(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        patterns.deserializeNBT(tag.m_128469_("Patterns"));
        node.loadFromNBT(tag);
    }

    private enum Listener implements IGridNodeListener<MeBusBlockEntity> {
        INSTANCE;

        @Override
        public void onSaveChanges(MeBusBlockEntity be, IGridNode node) {
            // Changes the node reports are written out by marking the block entity for saving.
            be.m_6596_();
        }
    }
}
