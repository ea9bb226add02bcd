// Stand-in for Minecraft's Level (host class): block states and block entities by position, setBlock with the game's onRemove/block-entity order, tickers, game time, and records of drops, sounds and particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockAndTintGetter {
    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    // What happened in this level, for tests and people to read.
    public final List<ItemEntity> drops = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
    }

    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    // Insertion-ordered so block entities tick in the order they were added, as in a chunk.
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final RecipeManager recipes;
    protected long gameTime;

    protected Level(boolean clientSide, RecipeManager recipes) {
        this.f_46443_ = clientSide;
        this.recipes = recipes;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = states.get(pos);
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** isLoaded: the whole build height is one loaded, ticking area. */
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= -64 && pos.m_123342_() < 320;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getRecipeManager */
    public RecipeManager m_7465_() {
        return recipes;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILTIN;
    }

    /**
     * setBlock, in LevelChunk.setBlockState's order: write the new state, then (server only) the old block's
     * onRemove, then create or update the block entity. Returns false when nothing changed.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        if (!m_46749_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) states.remove(pos);
        else states.put(pos, state);
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
        } else if (!old.m_60713_(state.m_60734_())) {
            // The client runs no onRemove; it only drops the old block entity.
            m_46747_(pos);
        }
        // A nested setBlock from onRemove may already have replaced this block.
        if (!m_8055_(pos).m_60713_(state.m_60734_())) return true;
        BlockState now = m_8055_(pos);
        if (now.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = eb.m_142194_(pos, now);
                if (be != null) addBlockEntity(be);
            } else {
                be.m_155250_(now);
                updateTicker(be);
            }
        }
        if ((flags & Block.f_152394_) != 0) m_7260_(pos, old, now, flags);
        return true;
    }

    /** Host: puts a block entity into the level (level set, ticker bound, Forge onLoad). */
    public void addBlockEntity(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        BlockEntity previous = blockEntities.put(pos, be);
        if (previous != null && previous != be) previous.m_7651_();
        be.m_142339_(this);
        updateTicker(be);
        be.onLoad();
    }

    /** Host: the positions holding a block, for a save. */
    public java.util.Set<BlockPos> blockPositions() {
        return java.util.Set.copyOf(states.keySet());
    }

    /**
     * Host: a saved block coming back with its chunk: the state as saved (no hooks), its block entity made by the
     * block and loaded from the saved tag before it joins the level; the client is sent it with the next sync.
     */
    public void loadBlock(BlockPos pos, BlockState state, @Nullable net.minecraft.nbt.CompoundTag saved) {
        pos = pos.m_7949_();
        states.put(pos, state);
        if (saved != null && state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = eb.m_142194_(pos, state);
            if (be != null) {
                be.m_142466_(saved);
                addBlockEntity(be);
            }
        }
        m_7260_(pos, state, state, Block.f_152402_);
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.m_7651_();
    }

    // The ticker comes from the block's getTicker with the block entity's own type, on this level's side.
    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        BlockState state = be.m_58900_();
        BlockEntityTicker<BlockEntity> ticker = state.m_60734_() instanceof EntityBlock eb
                ? (BlockEntityTicker<BlockEntity>) eb.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.m_58903_())
                : null;
        if (ticker == null) tickers.remove(be.m_58899_());
        else tickers.put(be.m_58899_(), ticker);
    }

    /** Host: one block-entity tick phase, over a snapshot so tickers may place and break blocks. */
    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockPos pos = e.getKey();
            BlockEntity be = blockEntities.get(pos);
            if (be == null || be.m_58901_() || tickers.get(pos) != e.getValue()) continue;
            BlockState state = m_8055_(pos);
            if (be.m_58903_().m_155262_(state)) e.getValue().m_155252_(this, pos, state, be);
        }
    }

    /** destroyBlock: drops what the block's loot table (<ns>:blocks/<path>) names when asked, then sets air with the usual hooks. */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && !f_46443_) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            List<ItemStack> loot = LootDataManager.roll(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()), f_46441_);
            // The host's own vanilla blocks drop themselves, standing in for vanilla's loot tables (not shipped here).
            if (loot == null) loot = id.m_135827_().equals("minecraft") ? List.of(new ItemStack(state.m_60734_().m_5456_())) : List.of();
            for (ItemStack stack : loot) {
                if (!stack.m_41619_()) Containers.m_18992_(this, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack);
            }
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), Block.f_152402_);
    }

    /** sendBlockUpdated: the server queues the position for its client; a client has nothing to send. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** blockEvent: a client runs it at once; the server queues it (ServerLevel). */
    public void m_7696_(BlockPos pos, Block block, int id, int param) {
        BlockState state = m_8055_(pos);
        if (state.m_60713_(block)) block.m_8133_(state, this, pos, id, param);
    }

    /** playSound: recorded where it was played. */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(pos.m_7949_(), sound, source, volume, pitch));
    }

    /** addParticle: only clients show particles; the server ignores it. */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        if (f_46443_) particles.add(new Particle(type, x, y, z, dx, dy, dz));
    }
}
