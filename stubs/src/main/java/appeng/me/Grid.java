// Stand-in for an AE2 grid: one per server level; every node joins it; KeyCounter-backed storage; a crafting step for tests.
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public final class Grid implements IGrid, IStorageService {
    private static final Map<Level, Grid> GRIDS = new WeakHashMap<>();

    /** Tests may switch power off: nodes then go inactive and crafting stops. */
    public boolean powered = true;
    /** Total amount the storage holds; inserts beyond it are partial. */
    public long capacity = Long.MAX_VALUE;
    public final KeyCounter stored = new KeyCounter();

    private final List<GridNode> nodes = new ArrayList<>();
    // Crafting providers and the patterns they offered when last (re)read.
    private final Map<GridNode, List<IPatternDetails>> patterns = new LinkedHashMap<>();

    private final MEStorage inventory = new MEStorage() {
        @Override
        public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
            long n = what == null ? 0 : Math.max(0, Math.min(amount, capacity - total()));
            if (n > 0 && mode == Actionable.MODULATE) {
                stored.add(what, n);
            }
            return n;
        }

        @Override
        public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
            long n = what == null ? 0 : Math.max(0, Math.min(amount, stored.get(what)));
            if (n > 0 && mode == Actionable.MODULATE) {
                stored.remove(what, n);
            }
            return n;
        }

        @Override
        public Component getDescription() {
            return Component.m_237113_("ME Network");
        }
    };

    private Grid() {}

    public static Grid of(Level level) {
        return GRIDS.computeIfAbsent(level, l -> new Grid());
    }

    @Override
    public IStorageService getStorageService() {
        return this;
    }

    @Override
    public MEStorage getInventory() {
        return inventory;
    }

    public List<GridNode> getNodes() {
        return List.copyOf(nodes);
    }

    private long total() {
        long sum = 0;
        for (Object2LongMap.Entry<AEKey> e : stored) {
            sum += e.getLongValue();
        }
        return sum;
    }

    void join(GridNode node) {
        nodes.add(node);
        refreshProvider(node);
    }

    void leave(GridNode node) {
        nodes.remove(node);
        patterns.remove(node);
    }

    // A crafting provider's pattern list is read when it joins and on each requestUpdate.
    public void refreshProvider(IGridNode node) {
        if (node instanceof GridNode n && nodes.contains(n) && n.provider != null) {
            patterns.put(n, List.copyOf(n.provider.getAvailablePatterns()));
        }
    }

    /** Every pattern the providers currently offer. */
    public List<IPatternDetails> getPatterns() {
        return patterns.values().stream().flatMap(List::stream).toList();
    }

    /**
     * One crafting CPU step per time: takes the pattern's inputs out of storage and pushes them to
     * the first idle provider holding the pattern; if none takes them they go back. Returns how
     * many pushes succeeded.
     */
    public int craft(IPatternDetails details, int times) {
        int done = 0;
        for (; done < times && powered; done++) {
            IPatternDetails.IInput[] inputs = details.getInputs();
            KeyCounter[] holder = new KeyCounter[inputs.length];
            for (int i = 0; i < inputs.length; i++) {
                GenericStack s = inputs[i].getPossibleInputs()[0];
                holder[i] = new KeyCounter();
                holder[i].add(s.what(), s.amount() * inputs[i].getMultiplier());
            }
            if (!take(holder)) {
                break;
            }
            boolean pushed = false;
            for (Map.Entry<GridNode, List<IPatternDetails>> e : patterns.entrySet()) {
                var provider = e.getKey().provider;
                if (e.getValue().contains(details) && !provider.isBusy() && provider.pushPattern(details, holder)) {
                    pushed = true;
                    break;
                }
            }
            if (!pushed) {
                for (KeyCounter k : holder) {
                    stored.addAll(k);
                }
                break;
            }
        }
        return done;
    }

    // All or nothing: nothing is removed unless every input is there.
    private boolean take(KeyCounter[] holder) {
        KeyCounter need = new KeyCounter();
        for (KeyCounter k : holder) {
            need.addAll(k);
        }
        for (Object2LongMap.Entry<AEKey> e : need) {
            if (stored.get(e.getKey()) < e.getLongValue()) {
                return false;
            }
        }
        for (Object2LongMap.Entry<AEKey> e : need) {
            stored.remove(e.getKey(), e.getLongValue());
        }
        return true;
    }
}
