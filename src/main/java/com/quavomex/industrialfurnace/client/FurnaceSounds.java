package com.quavomex.industrialfurnace.client;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlock;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlockEntity;
import com.quavomex.industrialfurnace.content.MachineKind;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Client-side looping working sound for each furnace controller, played from
 * the block behind the controller face.
 */
public final class FurnaceSounds {

    /**
     * Keyed by controller position. One entry per controller, so a second Loop is not started
     * while the stored one still runs.
     */
    private static final Map<BlockPos, Loop> PLAYING = new HashMap<>();

    private FurnaceSounds() {}

    /** Starts the working loop for a controller if it is working and not already playing. */
    public static void tick(FurnaceControllerBlockEntity be) {
        Loop loop = PLAYING.get(be.m_58899_());
        // An entry whose m_7801_ returns true, or that the sound manager no longer plays (it drops
        // every sound on a world change without stopping it), counts as finished and may be
        // replaced by a fresh loop.
        if (loop != null && !loop.m_7801_() && Minecraft.m_91087_().m_91106_().m_120403_(loop)) {
            return; // already playing
        }
        // Idle controllers start nothing. A loop that is already fading out removes itself.
        if (!isWorking(be)) {
            return;
        }
        Loop fresh = new Loop(be);
        PLAYING.put(be.m_58899_().m_7949_(), fresh);
        Minecraft.m_91087_().m_91106_().m_120367_(fresh);
    }

    /**
     * Loop's tick uses this same test, so starting and fading always agree on what "working"
     * means.
     */
    private static boolean isWorking(FurnaceControllerBlockEntity be) {
        return !be.m_58901_()
                && be.isFormedOnClient()
                && be.m_58900_().m_61143_(FurnaceControllerBlock.LIT);
    }

    /** Per-machine working loop. */
    private static SoundEvent soundFor(MachineKind kind) {
        return switch (kind) {
            case CRUSHER -> IndustrialFurnace.CRUSHER_WORKING.get();
            case ENRICHER -> IndustrialFurnace.ENRICHER_WORKING.get();
            case COMPRESSOR -> IndustrialFurnace.COMPRESSOR_WORKING.get();
            case INFUSER -> IndustrialFurnace.INFUSER_WORKING.get();
            // Any other machine kind falls back to the plain furnace loop.
            default -> IndustrialFurnace.FURNACE_WORKING.get();
        };
    }

    private static final class Loop extends AbstractTickableSoundInstance {
        private static final float VOLUME = 0.5F;
        private final FurnaceControllerBlockEntity be;

        Loop(FurnaceControllerBlockEntity be) {
            super(soundFor(be.kind()), SoundSource.BLOCKS, SoundInstance.m_235150_());
            this.be = be;
            // Per the class note, the source is the block behind the controller face. The +0.5
            // offsets centre it in that block.
            BlockPos center = be.m_58899_().m_121945_(be.m_58900_().m_61143_(FurnaceControllerBlock.f_54117_).m_122424_());
            this.f_119575_ = center.m_123341_() + 0.5;
            this.f_119576_ = center.m_123342_() + 0.5;
            this.f_119577_ = center.m_123343_() + 0.5;
            this.f_119578_ = true; // looping
            this.f_119579_ = 0;
            // Starts near silent. At +0.05 per tick it goes from 0.01 to the 0.5 cap in 10 ticks.
            this.f_119573_ = 0.01F;
            this.f_119580_ = SoundInstance.Attenuation.LINEAR;
        }

        @Override
        public void m_7788_() { // tick
            if (isWorking(be)) {
                // Fade in up to the working volume.
                f_119573_ = Math.min(VOLUME, f_119573_ + 0.05F);
            } else {
                // Fades at the same rate, so from 0.5 it takes about 10 ticks to reach zero.
                f_119573_ -= 0.05F;
                if (f_119573_ <= 0.0F) {
                    m_119609_(); // stop()
                    // Dropping the entry lets tick start a new loop once the machine works again.
                    PLAYING.remove(be.m_58899_());
                }
            }
        }

        @Override
        public boolean m_7784_() { // canStartSilent
            // Lets the loop start while its volume is still near zero from the fade-in.
            return true;
        }
    }
}
