// Stand-in for Minecraft's Ingredient (host class): a set of accepted items from item ids and item tags (data/*/tags/items).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.locale.ClasspathData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class Ingredient implements Predicate<ItemStack> {
    // EMPTY: no values, matches only an empty stack
    public static final Ingredient f_43901_ = new Ingredient(List.of());
    // item tags read from the classpath on first use: tag id -> raw entries ("ns:item" or "#ns:tag", optional ones marked)
    private static Map<ResourceLocation, List<TagEntry>> tagFiles;

    // each value is an item id or a tag id
    private final List<Value> values;
    @Nullable private ItemStack[] itemStacks;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    // getItems: every accepted stack, tags expanded
    public ItemStack[] m_43908_() {
        if (itemStacks == null) {
            Set<Item> items = new LinkedHashSet<>();
            for (Value v : values) items.addAll(v.items());
            itemStacks = items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
        }
        return itemStacks;
    }

    // test: item identity, counts and NBT ignored
    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack s : m_43908_()) if (s.m_150930_(stack.m_41720_())) return true;
        return false;
    }

    // isEmpty
    public boolean m_43947_() {
        return values.isEmpty();
    }

    // toNetwork: the resolved item list
    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] items = m_43908_();
        buf.m_130130_(items.length);
        for (ItemStack s : items) buf.m_130055_(s);
    }

    // fromNetwork
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Value> values = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Item item = buf.m_130267_().m_41720_();
            values.add(() -> List.of(item));
        }
        return values.isEmpty() ? f_43901_ : new Ingredient(values);
    }

    // fromJson: {"item": id}, {"tag": id}, or an array of those ([] = EMPTY)
    public static Ingredient m_43917_(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        if (json.isJsonObject()) return new Ingredient(List.of(valueFromJson(json.getAsJsonObject())));
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) return f_43901_;
            List<Value> values = new ArrayList<>();
            for (JsonElement e : array) {
                if (!e.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
                values.add(valueFromJson(e.getAsJsonObject()));
            }
            return new Ingredient(values);
        }
        throw new JsonSyntaxException("Expected item to be object or array of objects");
    }

    private static Value valueFromJson(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            String name = json.get("item").getAsString();
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(name));
            if (item == null || (item == Items.f_41852_ && !name.equals("minecraft:air"))) {
                throw new JsonSyntaxException("Unknown item '" + name + "'");
            }
            return () -> List.of(item);
        }
        if (json.has("tag")) {
            ResourceLocation tag = new ResourceLocation(json.get("tag").getAsString());
            return () -> tagItems(tag, new LinkedHashSet<>());
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    // The items of a tag, nested tags included (a cycle or a missing required entry gives nothing more)
    private static List<Item> tagItems(ResourceLocation tag, Set<ResourceLocation> visiting) {
        List<Item> out = new ArrayList<>();
        if (!visiting.add(tag)) return out;
        for (TagEntry e : tagFiles().getOrDefault(tag, List.of())) {
            if (e.tag) {
                out.addAll(tagItems(e.id, visiting));
            } else if (ForgeRegistries.ITEMS.containsKey(e.id)) {
                out.add(ForgeRegistries.ITEMS.getValue(e.id));
            }
        }
        return out;
    }

    private static synchronized Map<ResourceLocation, List<TagEntry>> tagFiles() {
        if (tagFiles == null) {
            tagFiles = new HashMap<>();
            for (Map.Entry<String, byte[]> f : ClasspathData.read("data").entrySet()) {
                // data/<ns>/tags/items/<path>.json
                String[] p = f.getKey().split("/", 5);
                if (p.length < 5 || !p[2].equals("tags") || !p[3].equals("items") || !p[4].endsWith(".json")) continue;
                ResourceLocation id = new ResourceLocation(p[1], p[4].substring(0, p[4].length() - 5));
                JsonObject json = JsonParser.parseString(new String(f.getValue(), StandardCharsets.UTF_8)).getAsJsonObject();
                List<TagEntry> entries = tagFiles.computeIfAbsent(id, k -> new ArrayList<>());
                if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                for (JsonElement v : json.getAsJsonArray("values")) {
                    String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                    boolean isTag = s.startsWith("#");
                    entries.add(new TagEntry(new ResourceLocation(isTag ? s.substring(1) : s), isTag));
                }
            }
        }
        return tagFiles;
    }

    private record TagEntry(ResourceLocation id, boolean tag) {
    }

    private interface Value {
        List<Item> items();
    }
}
