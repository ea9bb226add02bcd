// Stand-in for Minecraft's SoundManager/SoundEngine: records played sounds and ticks tickable ones until they stop, as the engine does (no audio).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.DrawLog;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** Options' per-category volume sliders (1 unless a test sets one). */
    public final Map<SoundSource, Float> categoryVolume = new EnumMap<>(SoundSource.class);
    /** Tickable sounds with a running channel. */
    public final List<TickableSoundInstance> ticking = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        // every sound id counts as resolvable (no sounds.json ships); a silent start is skipped unless allowed
        if (finalVolume(sound) == 0f && !sound.m_7784_()) return;
        record("play", sound);
        if (sound instanceof TickableSoundInstance t && !ticking.contains(t)) ticking.add(t);
    }

    /** isActive: true while the instance is playing (only tickable sounds keep a channel here). */
    public boolean m_120403_(SoundInstance sound) {
        return sound instanceof TickableSoundInstance t && ticking.contains(t);
    }

    /** Host: one client tick of the engine (not paused). */
    public void tick() {
        for (TickableSoundInstance t : new ArrayList<>(ticking)) {
            t.m_7788_();
            if (t.m_7801_()) {
                ticking.remove(t);
                record("stop", t);
            } else {
                record("tick", t);
            }
        }
    }

    /** Host: world unload, /stopsound or an engine reload: channels end without the instances being told. */
    public void stopAll() {
        for (TickableSoundInstance t : ticking) record("stop", t);
        ticking.clear();
    }

    private float finalVolume(SoundInstance s) {
        if (!(s instanceof AbstractSoundInstance a)) return 1f;
        float v = a.getVolume() * categoryVolume.getOrDefault(a.getSource(), 1f);
        return Math.max(0f, Math.min(1f, v));
    }

    private void record(String what, SoundInstance s) {
        if (s instanceof AbstractSoundInstance a) {
            DrawLog.add("SOUND", "action", what, "instance", s, "event", a.getLocation(), "source", a.getSource(),
                    "x", a.getX(), "y", a.getY(), "z", a.getZ(), "volume", finalVolume(s), "rawVolume", a.getVolume(),
                    "pitch", a.getPitch(), "looping", a.isLooping(), "delay", a.getDelay(),
                    "attenuation", a.getAttenuation());
        } else {
            DrawLog.add("SOUND", "action", what, "instance", s, "event", s.getLocation());
        }
    }
}
