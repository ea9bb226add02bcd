/*
 * A crushing recipe record with one ingredient tested against container slot 0, a main result, an
 * extra output with its chance, and a processing time. The nested serializer parses JSON with
 * defaults for the optional fields. It writes network fields in a fixed order that the reader
 * consumes in the same order.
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

public record CrushingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result,
                             ItemStack extra, float extraChance, int time) implements Recipe<Container> {

    /**
     * Used when the JSON has no time field. The value is not clamped, so any integer from JSON or
     * the network is kept.
     */
    public static final int DEFAULT_TIME = 100;

    @Override
    public boolean m_5818_(Container container, Level level) {
        // Only slot 0 is tested. Other slots in the container, and the stack count in slot 0, do
        // not affect matching.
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
        return IndustrialFurnace.CRUSHING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return IndustrialFurnace.CRUSHING_TYPE.get();
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    public static class Serializer implements RecipeSerializer<CrushingRecipe> {
        @Override
        public CrushingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            // Without an extra key the extra output is ItemStack.f_41583_.
            ItemStack extra = json.has("extra")
                    ? ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "extra"))
                    : ItemStack.f_41583_;
            // The default chance depends on the extra stack. When extra.m_41619_() is true the
            // default is 0, otherwise 1. So a recipe that gives an extra but no extra_chance
            // defaults to chance 1. A chance given in JSON is not clamped to any range.
            float chance = GsonHelper.m_13820_(json, "extra_chance", extra.m_41619_() ? 0F : 1F);
            int time = GsonHelper.m_13824_(json, "time", DEFAULT_TIME);
            return new CrushingRecipe(id, ingredient, result, extra, chance, time);
        }

        @Override
        public CrushingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Java evaluates arguments left to right. The reads therefore happen in the writer's
            // order: ingredient, result, extra, chance, time. Reordering either side breaks the
            // sync.
            return new CrushingRecipe(id, Ingredient.m_43940_(buf), buf.m_130267_(), buf.m_130267_(),
                    buf.readFloat(), buf.m_130242_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, CrushingRecipe recipe) {
            recipe.ingredient().m_43923_(buf);
            buf.m_130055_(recipe.result());
            buf.m_130055_(recipe.extra());
            buf.writeFloat(recipe.extraChance());
            buf.m_130130_(recipe.time());
        }
    }
}
