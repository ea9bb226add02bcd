// Stand-in for Minecraft's BlockEntityType (host class): a block entity factory plus the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockEntityType<T extends BlockEntity> {
    /** CHEST (registered by Blocks under minecraft:chest). */
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = new BlockEntityType<>(ChestBlockEntity::new, Set.of(Blocks.f_50087_));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    private BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    /** create */
    @Nullable
    public T m_155264_(BlockPos pos, BlockState state) {
        return factory.m_155267_(pos, state);
    }

    /** isValid: the host ticks a block entity only while its block is one of these. */
    public boolean m_155262_(BlockState state) {
        return validBlocks.contains(state.m_60734_());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        /** create */
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        /** of */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory, Set.of(blocks));
        }

        /** build: the data-fixer type is ignored (always null in the mod). */
        public BlockEntityType<T> m_58966_(com.mojang.datafixers.types.Type<?> type) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
