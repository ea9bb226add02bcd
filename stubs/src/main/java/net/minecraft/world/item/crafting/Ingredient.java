// Stand-in for Minecraft's Ingredient (host class): a set of accepted items from item ids and item tags (data/*/tags/items, read by TagLoader).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class Ingredient implements Predicate<ItemStack> {
    // EMPTY: no values, matches only an empty stack
    public static final Ingredient f_43901_ = new Ingredient(List.of());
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
            // Items named by several values are kept once here, because the set compares items;
            // vanilla's distinct() compares ItemStack objects by identity and keeps each repeat,
            // so the count toNetwork writes can differ.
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
            // Only the item of each received stack is kept, so getItems then gives count-1 stacks
            // without a tag; vanilla keeps the received stack itself.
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
            // An explicit "minecraft:air" is accepted here, while vanilla rejects an air item in
            // an ingredient entry.
            if (item == null || (item == Items.f_41852_ && !name.equals("minecraft:air"))) {
                throw new JsonSyntaxException("Unknown item '" + name + "'");
            }
            return () -> List.of(item);
        }
        if (json.has("tag")) {
            ResourceLocation tag = new ResourceLocation(json.get("tag").getAsString());
            // unknown ids among the tag's entries give nothing
            return () -> TagLoader.ids("items", tag).stream().filter(ForgeRegistries.ITEMS::containsKey)
                    .map(ForgeRegistries.ITEMS::getValue).toList();
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    private interface Value {
        List<Item> items();
    }
}
