// Stand-in for Minecraft's SimpleCookingSerializer (host class): JSON and network codec of cooking recipes such as smelting.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
    private final CookieBaker<T> factory;
    private final int defaultCookingTime;

    public SimpleCookingSerializer(CookieBaker<T> factory, int defaultCookingTime) {
        this.factory = factory;
        this.defaultCookingTime = defaultCookingTime;
    }

    // {"ingredient": item/tag/array, "result": "id" or {"item","count"}, "experience", "cookingtime", "group"}
    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        // Unlike vanilla 1.20, which also reads a "category" (cooking book category) key and
        // passes it to the factory, this stub reads none, and CookieBaker has no category
        // parameter.
        String group = json.has("group") ? json.get("group").getAsString() : "";
        if (!json.has("ingredient")) throw new JsonSyntaxException("Missing ingredient, expected to find a JsonObject or JsonArray");
        Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
        if (!json.has("result")) throw new JsonSyntaxException("Missing result, expected to find a string or object");
        JsonElement r = json.get("result");
        ItemStack result;
        if (r.isJsonObject()) {
            result = ShapedRecipe.m_151274_(r.getAsJsonObject());
        } else {
            String name = r.getAsString();
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(name));
            if (item == null || item == Items.f_41852_) throw new IllegalStateException("Item: " + name + " does not exist");
            result = new ItemStack(item);
        }
        float experience = json.has("experience") ? json.get("experience").getAsFloat() : 0F;
        int time = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : defaultCookingTime;
        return factory.create(id, group, ingredient, result, experience, time);
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        String group = buf.m_130277_();
        Ingredient ingredient = Ingredient.m_43940_(buf);
        ItemStack result = buf.m_130267_();
        float experience = buf.readFloat();
        int time = buf.m_130242_();
        return factory.create(id, group, ingredient, result, experience, time);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, T recipe) {
        // Vanilla writes the recipe's category as an enum after the group; this stub writes none,
        // so its buffer layout differs from vanilla's.
        buf.m_130070_(recipe.getGroup());
        recipe.ingredient.m_43923_(buf);
        buf.m_130055_(recipe.result);
        buf.writeFloat(recipe.getExperience());
        buf.m_130130_(recipe.m_43753_());
    }

    @FunctionalInterface
    public interface CookieBaker<T extends AbstractCookingRecipe> {
        T create(ResourceLocation id, String group, Ingredient ingredient, ItemStack result, float experience, int time);
    }
}
