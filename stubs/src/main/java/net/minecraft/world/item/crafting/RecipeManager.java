// Stand-in for Minecraft's RecipeManager (host class): loads data/*/recipes/**/*.json from the classpath through the registered serializers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.locale.ClasspathData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    // per type (by identity), recipes in load order; and all by id
    private final Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> byType = new HashMap<>();
    private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

    // A manager with every recipe the classpath data holds (the server's reload)
    public RecipeManager() {
        // the vanilla serializers and types must be registered before any JSON is read
        RecipeSerializer<?> smelting = RecipeSerializer.SMELTING_RECIPE;
        RecipeType<?> smeltingType = RecipeType.f_44108_;
        // vanilla keeps the JSON in a HashMap keyed by id: an arbitrary but stable order
        Map<ResourceLocation, JsonElement> jsons = new HashMap<>();
        for (Map.Entry<String, byte[]> f : ClasspathData.read("data").entrySet()) {
            // data/<ns>/recipes/<path>.json
            String[] p = f.getKey().split("/", 4);
            if (p.length < 4 || !p[2].equals("recipes") || !p[3].endsWith(".json")) continue;
            ResourceLocation id = new ResourceLocation(p[1], p[3].substring(0, p[3].length() - 5));
            try {
                jsons.put(id, JsonParser.parseString(new String(f.getValue(), StandardCharsets.UTF_8)));
            } catch (JsonParseException e) {
                System.err.println("[RecipeManager] Couldn't parse data file " + id + ": " + e);
            }
        }
        List<Recipe<?>> loaded = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> e : jsons.entrySet()) {
            ResourceLocation id = e.getKey();
            try {
                JsonObject json = e.getValue().getAsJsonObject();
                Recipe<?> r = fromJson(id, json);
                if (r != null) loaded.add(r);
            } catch (IllegalArgumentException | IllegalStateException | JsonParseException ex) {
                System.err.println("[RecipeManager] Parsing error loading recipe " + id + ": " + ex.getMessage());
            }
        }
        m_44024_(loaded);
    }

    // A manager holding exactly the given recipes (what a client builds from the server's packet)
    public RecipeManager(Collection<Recipe<?>> recipes) {
        m_44024_(recipes);
    }

    private static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        if (!json.has("type")) throw new JsonSyntaxException("Missing type, expected to find a string");
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.containsKey(type)
                ? ForgeRegistries.RECIPE_SERIALIZERS.getValue(type) : null;
        if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
        return serializer.m_6729_(id, json);
    }

    // replaceRecipes: files each recipe under its type object and its id
    public void m_44024_(Iterable<? extends Recipe<?>> recipes) {
        byType.clear();
        byName.clear();
        for (Recipe<?> r : recipes) {
            if (byName.containsKey(r.m_6423_())) throw new IllegalStateException("Duplicate recipe ignored with ID " + r.m_6423_());
            byType.computeIfAbsent(r.m_6671_(), t -> new LinkedHashMap<>()).put(r.m_6423_(), r);
            byName.put(r.m_6423_(), r);
        }
    }

    // getRecipeFor: the first recipe of the type (in this manager's order) that matches
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> r : byType.getOrDefault(type, Map.of()).values()) {
            if (((T) r).m_5818_(container, level)) return Optional.of((T) r);
        }
        return Optional.empty();
    }

    // getAllRecipesFor
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return new ArrayList<>((Collection<T>) byType.getOrDefault(type, Map.of()).values());
    }

    // byKey
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    // getRecipes: all, in load order
    public Collection<Recipe<?>> getRecipes() {
        return byName.values();
    }

    // What a client receives: each recipe written by its serializer (serializer id, recipe id, body) and read back
    public RecipeManager sendToClient() {
        FriendlyByteBuf buf = FriendlyByteBuf.create();
        buf.m_130130_(byName.size());
        for (Recipe<?> r : byName.values()) write(buf, r);
        List<Recipe<?>> received = new ArrayList<>();
        for (int i = buf.m_130242_(); i > 0; i--) {
            RecipeSerializer<?> s = ForgeRegistries.RECIPE_SERIALIZERS.getValue(buf.m_130281_());
            ResourceLocation id = buf.m_130281_();
            Recipe<?> r = s.m_8005_(id, buf);
            if (r != null) received.add(r);
        }
        return new RecipeManager(received);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> void write(FriendlyByteBuf buf, T recipe) {
        RecipeSerializer<T> s = (RecipeSerializer<T>) recipe.m_7707_();
        buf.m_130085_(ForgeRegistries.RECIPE_SERIALIZERS.getKey(s));
        buf.m_130085_(recipe.m_6423_());
        s.m_6178_(buf, recipe);
    }
}
