// Stand-in for Forge's NonNullFunction: a functional parameter type of LazyOptional.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
