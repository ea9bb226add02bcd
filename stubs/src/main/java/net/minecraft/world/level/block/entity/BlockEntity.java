// Stand-in for Minecraft's BlockEntity with Forge's additions (host class): type, position, cached state, level, NBT save/load, removal, capabilities and client-sync hooks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    /** setBlockState: the level keeps this in step with same-block state changes. */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** getLevel */
    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    /** setLevel */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** isRemoved */
    public boolean m_58901_() {
        return f_58859_;
    }

    /** setChanged: the host saves on request (m_187480_), so there is no unsaved-chunk flag to raise. */
    public void m_6596_() {
    }

    /** saveAdditional: subclasses add their keys. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveWithoutMetadata */
    public CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** setRemoved: Forge also invalidates the capabilities. */
    public void m_7651_() {
        this.f_58859_ = true;
        invalidateCaps();
    }

    /** getUpdateTag: what a client receives when the block entity first reaches it. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket: none by default, so sendBlockUpdated sends nothing for this block entity. */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** triggerEvent */
    public boolean m_7531_(int id, int param) {
        return false;
    }

    // ---- Forge additions

    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    public void invalidateCaps() {
    }

    public void onLoad() {
    }

    public void onChunkUnloaded() {
        invalidateCaps();
    }

    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_);
    }

    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) m_142466_(tag);
    }
}
