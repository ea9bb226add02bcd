// Stand-in for Minecraft's SoundManager/SoundEngine: records played sounds and ticks tickable ones until they stop, as the engine does (no audio).
package net.minecraft.client.sounds;

import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.DrawLog;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.locale.ClasspathData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    /** Options' per-category volume sliders (1 unless a test sets one). */
    public final Map<SoundSource, Float> categoryVolume = new EnumMap<>(SoundSource.class);
    /** Tickable sounds with a running channel. */
    public final List<TickableSoundInstance> ticking = new ArrayList<>();
    /** Event ids that an assets/<ns>/sounds.json on the classpath defines, read on first play. */
    private static Set<ResourceLocation> defined;

    public void m_120367_(SoundInstance sound) {
        // an event that no sounds.json defines is unknown and plays nothing; a silent start is skipped unless allowed
        if (!isDefined(sound.getLocation())) return;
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

    private static synchronized boolean isDefined(ResourceLocation event) {
        // the host's vanilla events always play: they stand in for vanilla's own sounds.json, which isn't shipped here
        if (event.m_135827_().equals("minecraft")) return true;
        if (defined == null) {
            defined = new HashSet<>();
            for (Map.Entry<String, byte[]> f : ClasspathData.read("assets").entrySet()) {
                // assets/<ns>/sounds.json
                String[] p = f.getKey().split("/");
                if (p.length != 3 || !p[2].equals("sounds.json")) continue;
                for (String key : JsonParser.parseString(new String(f.getValue(), StandardCharsets.UTF_8))
                        .getAsJsonObject().keySet()) {
                    defined.add(new ResourceLocation(p[1], key));
                }
            }
        }
        return defined.contains(event);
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
