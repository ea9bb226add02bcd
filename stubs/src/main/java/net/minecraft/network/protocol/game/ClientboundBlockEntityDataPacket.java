// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (host class): carries a block entity's position and update tag to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    @Nullable private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, @Nullable CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    // create(BlockEntity): snapshot of getUpdateTag at send time
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_5995_());
    }

    public BlockPos getPos() {
        return pos;
    }

    // getTag
    @Nullable
    public CompoundTag m_131708_() {
        return tag;
    }
}
