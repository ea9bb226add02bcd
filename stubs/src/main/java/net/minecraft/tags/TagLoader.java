// Stand-in for Minecraft's TagLoader (host class): reads data/<ns>/tags/<registry folder>/<path>.json from the classpath on first use and expands a tag to the ids it names.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.locale.ClasspathData;
import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    // registry folder ("items", "blocks") -> tag id -> raw entries ("ns:id" or "#ns:tag", optional ones marked)
    private static final Map<String, Map<ResourceLocation, List<Entry>>> FILES = new HashMap<>();

    private TagLoader() {}

    /** The ids a tag names, nested tags included (a cycle gives nothing more); the caller skips unknown ids. */
    public static Set<ResourceLocation> ids(String folder, ResourceLocation tag) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        expand(files(folder), tag, new HashSet<>(), out);
        return out;
    }

    private static void expand(Map<ResourceLocation, List<Entry>> files, ResourceLocation tag, Set<ResourceLocation> visiting,
            Set<ResourceLocation> out) {
        if (!visiting.add(tag)) return;
        for (Entry e : files.getOrDefault(tag, List.of())) {
            if (e.tag) expand(files, e.id, visiting, out);
            else out.add(e.id);
        }
    }

    private static synchronized Map<ResourceLocation, List<Entry>> files(String folder) {
        return FILES.computeIfAbsent(folder, k -> {
            Map<ResourceLocation, List<Entry>> tags = new HashMap<>();
            for (Map.Entry<String, byte[]> f : ClasspathData.read("data").entrySet()) {
                // data/<ns>/tags/<folder>/<path>.json
                String[] p = f.getKey().split("/", 5);
                if (p.length < 5 || !p[2].equals("tags") || !p[3].equals(folder) || !p[4].endsWith(".json")) continue;
                ResourceLocation id = new ResourceLocation(p[1], p[4].substring(0, p[4].length() - 5));
                JsonObject json = JsonParser.parseString(new String(f.getValue(), StandardCharsets.UTF_8)).getAsJsonObject();
                List<Entry> entries = tags.computeIfAbsent(id, t -> new ArrayList<>());
                if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                for (JsonElement v : json.getAsJsonArray("values")) {
                    String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                    boolean isTag = s.startsWith("#");
                    entries.add(new Entry(new ResourceLocation(isTag ? s.substring(1) : s), isTag));
                }
            }
            return tags;
        });
    }

    private record Entry(ResourceLocation id, boolean tag) {
    }
}
