// Stand-in for Forge's NonNullConsumer: a functional parameter type of LazyOptional.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T t);
}
