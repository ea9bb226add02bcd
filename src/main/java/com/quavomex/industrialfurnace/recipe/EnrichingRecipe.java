/*
 * An enriching recipe record: one ingredient that needs a stated count, tested against container
 * slot 0, one item result, and a processing time. The nested serializer parses JSON and clamps the
 * ingredient count to at least 1. It writes network fields in the same order its reader consumes
 * them.
 */
package com.quavomex.industrialfurnace.recipe;

import com.google.gson.JsonObject;
import com.quavomex.industrialfurnace.IndustrialFurnace;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

// One item input x one ingredient_count, one item output. time is optional (100 default).
public record EnrichingRecipe(ResourceLocation id, Ingredient ingredient, int ingredientCount,
                              ItemStack result, int time) implements Recipe<Container> {

    /**
     * Used when the JSON has no time field. Time is never clamped, so 0 or a negative value passes
     * through unchanged.
     */
    public static final int DEFAULT_TIME = 100;

    @Override
    public boolean m_5818_(Container container, Level level) {
        // Matching checks only that slot 0 fits the ingredient. The stack size is not compared
        // with ingredientCount here.
        return ingredient.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122783_(Ingredient.f_43901_, ingredient);
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return IndustrialFurnace.ENRICHING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return IndustrialFurnace.ENRICHING_TYPE.get();
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    public static class Serializer implements RecipeSerializer<EnrichingRecipe> {
        @Override
        public EnrichingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
            // A count of 0 or less in JSON becomes 1. For example, ingredient_count -2 gives 1.
            // Counts read from the network are not clamped.
            int count = Math.max(1, GsonHelper.m_13824_(json, "ingredient_count", 1));
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            return new EnrichingRecipe(id, ingredient, count, result, GsonHelper.m_13824_(json, "time", DEFAULT_TIME));
        }

        @Override
        public EnrichingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Arguments are read left to right in the writer's order: ingredient, ingredientCount,
            // result, time.
            return new EnrichingRecipe(id, Ingredient.m_43940_(buf), buf.m_130242_(),
                    buf.m_130267_(), buf.m_130242_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, EnrichingRecipe recipe) {
            recipe.ingredient().m_43923_(buf);
            buf.m_130130_(recipe.ingredientCount());
            buf.m_130055_(recipe.result());
            buf.m_130130_(recipe.time());
        }
    }
}
