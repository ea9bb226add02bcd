// Stand-in for AE2's KeyCounter: amounts per key, in insertion order, iterated as fastutil entries.
package appeng.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.Iterator;

public final class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) {
        amounts.addTo(key, amount);
    }

    // Removes up to the stored amount (or less) and drops keys that reach zero.
    public void remove(AEKey key, long amount) {
        long left = amounts.getLong(key) - amount;
        if (left > 0) {
            amounts.put(key, left);
        } else {
            amounts.removeLong(key);
        }
    }

    public long get(AEKey key) {
        return amounts.getLong(key);
    }

    public boolean isEmpty() {
        return amounts.isEmpty();
    }

    public void addAll(KeyCounter other) {
        for (Object2LongMap.Entry<AEKey> e : other) {
            add(e.getKey(), e.getLongValue());
        }
    }

    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
        return amounts.object2LongEntrySet().iterator();
    }

    @Override
    public String toString() {
        return amounts.toString();
    }
}
