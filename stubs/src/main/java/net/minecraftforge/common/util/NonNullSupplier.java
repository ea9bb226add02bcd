// Stand-in for Forge's NonNullSupplier: a functional parameter type of LazyOptional.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
