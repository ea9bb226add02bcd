// Stand-in for Forge's LazyOptional: a lazily resolved, cached, invalidatable capability value.
package net.minecraftforge.common.util;

import java.util.Optional;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean valid = true;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    // Same object, so a later invalidate reaches every holder.
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T getValue() {
        if (!valid || supplier == null) return null;
        if (resolved == null) {
            resolved = supplier.get();
            if (resolved == null) throw new IllegalStateException("Supplier should not return null value");
        }
        return resolved;
    }

    public boolean isPresent() { return getValue() != null; }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T v = getValue();
        if (v != null) consumer.accept(v);
    }

    public <U> Optional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        T v = getValue();
        // A null mapper result gives an empty Optional here; Forge's map uses Optional.of, which
        // throws.
        return v == null ? Optional.empty() : Optional.ofNullable(mapper.apply(v));
    }

    public T orElse(T other) {
        T v = getValue();
        return v != null ? v : other;
    }

    /**
     * There are no invalidation listeners here, so nothing is notified; Forge's invalidate also
     * runs its listeners.
     */
    public void invalidate() {
        // The shared empty instance stays as it is.
        if (this == EMPTY) return;
        valid = false;
        resolved = null;
    }
}
