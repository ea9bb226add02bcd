// Stand-in for Minecraft's BlockGetter (host interface): read access to block states and block entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);
}
