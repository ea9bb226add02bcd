// Stand-in for Minecraft's LootDataManager (host class): reads data/<ns>/loot_tables/<path>.json from the classpath on first use and rolls a table's pools (numeric rolls, weighted minecraft:item entries).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.locale.ClasspathData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public final class LootDataManager {
    private static Map<ResourceLocation, JsonObject> tables;

    private LootDataManager() {}

    /** What one roll of the table gives, or null when no such table ships. */
    @Nullable
    public static List<ItemStack> roll(ResourceLocation table, RandomSource random) {
        JsonObject json = tables().get(table);
        if (json == null) return null;
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement p : json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray()) {
            JsonObject pool = p.getAsJsonObject();
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                // Only item entries are accepted here; Minecraft also supports tag, nested-table,
                // empty and composite entries.
                if (!entry.get("type").getAsString().equals("minecraft:item")) {
                    throw new IllegalArgumentException("loot table " + table + ": unsupported entry " + entry.get("type"));
                }
                entries.add(entry);
                total += weight(entry);
            }
            // each roll picks one entry by weight
            for (int r = pool.get("rolls").getAsInt(); r > 0 && total > 0; r--) {
                int pick = random.m_188503_(total);
                for (JsonObject entry : entries) {
                    pick -= weight(entry);
                    if (pick < 0) {
                        out.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()))));
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static synchronized Map<ResourceLocation, JsonObject> tables() {
        if (tables == null) {
            tables = new HashMap<>();
            for (Map.Entry<String, byte[]> f : ClasspathData.read("data").entrySet()) {
                // data/<ns>/loot_tables/<path>.json
                String[] p = f.getKey().split("/", 4);
                if (p.length < 4 || !p[2].equals("loot_tables") || !p[3].endsWith(".json")) continue;
                tables.put(new ResourceLocation(p[1], p[3].substring(0, p[3].length() - 5)),
                        JsonParser.parseString(new String(f.getValue(), StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        return tables;
    }
}
