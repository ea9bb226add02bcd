// Stand-in for Minecraft's BlockBehaviour (host class): block properties and the overridable per-state hooks with their vanilla defaults.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** use: right-click on the block; PASS lets the held item act. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onRemove: drops the block entity when the block type changes (vanilla default). */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** skipRendering */
    public boolean m_6104_(BlockState state, BlockState neighbour, Direction dir) {
        return false;
    }

    /** getShadeBrightness: every host block is a full cube, which vanilla shades at 0.2. */
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // Fixed at 0.2 here; Minecraft returns 0.2 only when the state's collision shape is a full
        // block and 1.0 otherwise.
        return 0.2F;
    }

    /** triggerEvent: a block event reached the block; true means "also run on clients". */
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
        return false;
    }

    /** rotate */
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    public static class Properties {
        /**
         * Left null unless set; Minecraft's default map colour is MapColor.NONE.
         */
        MapColor mapColor;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        boolean requiresCorrectToolForDrops;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean canOcclude = true;
        /**
         * These three default to always true here; Minecraft derives them from whether the
         * collision shape is a full block, and suffocation and view blocking also need the state
         * to block motion.
         */
        StatePredicate isRedstoneConductor = (s, l, p) -> true;
        StatePredicate isSuffocating = (s, l, p) -> true;
        StatePredicate isViewBlocking = (s, l, p) -> true;

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor */
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** strength */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** requiresCorrectToolForDrops */
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** isRedstoneConductor */
        public Properties m_60924_(StatePredicate p) {
            this.isRedstoneConductor = p;
            return this;
        }

        /** isSuffocating */
        public Properties m_60960_(StatePredicate p) {
            this.isSuffocating = p;
            return this;
        }

        /** isViewBlocking */
        public Properties m_60971_(StatePredicate p) {
            this.isViewBlocking = p;
            return this;
        }
    }
}
