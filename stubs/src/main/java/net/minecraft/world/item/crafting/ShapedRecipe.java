// Stand-in for Minecraft's ShapedRecipe (host class): only its result-stack JSON reader is used.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import java.util.Map;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class ShapedRecipe {
    private ShapedRecipe() {}

    // itemStackFromJson: {"item": id, "count": n (default 1), "nbt": {...}}
    public static ItemStack m_151274_(JsonObject json) {
        if (!json.has("item")) throw new JsonSyntaxException("Missing item, expected to find a string");
        String name = json.get("item").getAsString();
        ResourceLocation id = ResourceLocation.m_135820_(name);
        if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) throw new JsonSyntaxException("Unknown item '" + name + "'");
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == Items.f_41852_) throw new JsonSyntaxException("Invalid item: " + name);
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        ItemStack stack = new ItemStack(item, count);
        if (json.has("nbt")) {
            JsonElement nbt = json.get("nbt");
            // the text (SNBT) form needs the game's tag parser, which the stand-in does not have
            if (!nbt.isJsonObject()) throw new JsonSyntaxException("Only object-form nbt is supported: " + nbt);
            stack.m_41751_(compound(nbt.getAsJsonObject()));
        }
        return stack;
    }

    private static CompoundTag compound(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) tag.m_128365_(e.getKey(), toTag(e.getValue()));
        return tag;
    }

    private static Tag toTag(JsonElement e) {
        if (e.isJsonObject()) return compound(e.getAsJsonObject());
        if (e.isJsonArray()) {
            ListTag list = new ListTag();
            for (JsonElement x : e.getAsJsonArray()) list.add(toTag(x));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return ByteTag.m_128266_((byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isNumber()) {
            // Decimals are cut to whole numbers here (1.5 becomes IntTag 1), unlike the game's tag
            // parser, which reads 1.5 as a double tag.
            long v = p.getAsLong();
            return v == (int) v ? IntTag.m_128679_((int) v) : LongTag.m_128882_(v);
        }
        return StringTag.m_129297_(p.getAsString());
    }
}
