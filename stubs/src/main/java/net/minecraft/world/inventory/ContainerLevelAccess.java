// Stand-in for Minecraft's ContainerLevelAccess (host interface): the level and position a menu belongs to.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    // evaluate: applies the function to the level and position, if there are any
    <T> Optional<T> m_39299_(BiFunction<Level, BlockPos, T> fn);

    // evaluate with a fallback
    default <T> T m_39299_(BiFunction<Level, BlockPos, T> fn, T fallback) {
        return m_39299_(fn).orElse(fallback);
    }

    // create
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> m_39299_(BiFunction<Level, BlockPos, T> fn) {
                return Optional.ofNullable(fn.apply(level, pos));
            }
        };
    }
}
