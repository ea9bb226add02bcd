// Stand-in for Minecraft's RecipeSerializer (host interface): reads a recipe from JSON and moves it through a byte buffer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public interface RecipeSerializer<T extends Recipe<?>> {
    // SMELTING_RECIPE, registered as minecraft:smelting with the vanilla contents
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", new SimpleCookingSerializer<>(SmeltingRecipe::new, 200));

    // fromJson
    T m_6729_(ResourceLocation id, JsonObject json);

    // fromNetwork
    @Nullable
    T m_8005_(ResourceLocation id, FriendlyByteBuf buf);

    // toNetwork
    void m_6178_(FriendlyByteBuf buf, T recipe);

    static <S extends RecipeSerializer<?>> S register(String name, S serializer) {
        ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation("minecraft", name), serializer);
        return serializer;
    }
}
