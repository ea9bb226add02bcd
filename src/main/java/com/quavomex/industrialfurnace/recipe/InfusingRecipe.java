/*
 * One record serves two recipe kinds, infusing and compressing. Kind picks the registered recipe
 * type and serializer for each. A recipe needs a main ingredient with a count in slot 0, plus
 * either a solid additive with a count in slot 1 or a medium, which is a gas or fluid given by id
 * and amount. When a medium is present, the additive is set to Ingredient.f_43901_, slot 1 is not
 * tested, and only the main ingredient is listed. One Serializer instance exists per kind and
 * stamps that kind onto every recipe it reads, so JSON and network data share one codec.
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

import org.jetbrains.annotations.Nullable;

/**
 * Shared recipe shape for the infusing and compressing kinds.
 *
 * <p>Universal JSON fields: {@code ingredient} (one charge slot),
 * {@code ingredient_count} (default 1), {@code result}, optional {@code time}.
 * A solid additive is {@code additive} item + {@code additive_count} (default 1).
 * A medium is instead {@code additive_gas{gas,amount}} or
 * {@code additive_fluid{fluid,amount}}.
 */
public record InfusingRecipe(ResourceLocation id, Kind kind, Ingredient ingredient, int ingredientCount,
                             Ingredient additive, int additiveCount, @Nullable Medium medium,
                             ItemStack result, int time) implements Recipe<Container> {

    /**
     * Used when the JSON has no time field. The time is not clamped.
     */
    public static final int DEFAULT_TIME = 100;

    // Fluid or gas additive; {@code gas=false} means fluid.
    public record Medium(boolean gas, ResourceLocation id, int amount) {
        @Nullable
        static Medium fromJson(JsonObject json) {
            // The fluid key is checked before the gas key. If a JSON holds both additive_fluid and
            // additive_gas, the fluid is used and the gas is ignored.
            for (boolean gas : new boolean[]{false, true}) {
                String key = gas ? "additive_gas" : "additive_fluid";
                if (json.has(key)) {
                    JsonObject o = GsonHelper.m_13930_(json, key);
                    // The id is stored as given and is not checked against any registry. The
                    // amount is required and clamped to at least 1, so 0 becomes 1.
                    return new Medium(gas, new ResourceLocation(
                            GsonHelper.m_13906_(o, gas ? "gas" : "fluid")),
                            Math.max(1, GsonHelper.m_13927_(o, "amount")));
                }
            }
            return null;
        }

        void toNetwork(FriendlyByteBuf buf) {
            // The field order here is gas flag, id, amount. fromNetwork reads them back in the
            // same order.
            buf.writeBoolean(gas);
            buf.m_130085_(id);
            buf.m_130130_(amount);
        }

        static Medium fromNetwork(FriendlyByteBuf buf) {
            return new Medium(buf.readBoolean(), buf.m_130281_(), buf.m_130242_());
        }
    }

    public enum Kind {
        INFUSING,
        COMPRESSING;

        public RecipeType<InfusingRecipe> type() {
            // Any constant other than INFUSING gets the compressing entries.
            return this == INFUSING
                    ? IndustrialFurnace.INFUSING_TYPE.get() : IndustrialFurnace.COMPRESSING_TYPE.get();
        }

        RecipeSerializer<InfusingRecipe> serializer() {
            return this == INFUSING ? IndustrialFurnace.INFUSING_SERIALIZER.get()
                    : IndustrialFurnace.COMPRESSING_SERIALIZER.get();
        }
    }

    /**
     * Returns true only when slot 0 matches the ingredient and there is either a medium or a slot
     * 1 stack that matches the additive. Neither stack count is compared with the recipe's counts.
     */
    @Override
    public boolean m_5818_(Container container, Level level) {
        // Slot 0 is the universal charge slot; slot 1 is the solid additive (if any).
        return ingredient.test(container.m_8020_(0))
                && (medium != null || additive.test(container.m_8020_(1)));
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
        // With a medium the list holds only the main ingredient. Otherwise it holds the ingredient
        // followed by the additive.
        return medium != null
                ? NonNullList.m_122783_(Ingredient.f_43901_, ingredient)
                : NonNullList.m_122783_(Ingredient.f_43901_, ingredient, additive);
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return kind.serializer();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return kind.type();
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    @Nullable
    public Medium medium() {
        return medium;
    }

    /** Shared JSON/network codec for both kinds; the kind selects the registry entries. */
    public static class Serializer implements RecipeSerializer<InfusingRecipe> {
        /**
         * Fixed per serializer instance, so every recipe this serializer reads gets this kind and
         * reports the matching type and serializer.
         */
        private final Kind kind;

        public Serializer(Kind kind) {
            this.kind = kind;
        }

        @Override
        public InfusingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
            // The medium is parsed first. When one is found, any additive key in the JSON is
            // ignored.
            Medium medium = Medium.fromJson(json);
            Ingredient additive = medium != null ? Ingredient.f_43901_
                    : Ingredient.m_43917_(json.get("additive"));
            int ingredientCount = Math.max(1, GsonHelper.m_13824_(json, "ingredient_count", 1));
            // additive_count is still parsed and clamped to at least 1 when a medium is present,
            // even though slot 1 is not tested then.
            int additiveCount = Math.max(1, GsonHelper.m_13824_(json, "additive_count", 1));
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            int time = GsonHelper.m_13824_(json, "time", DEFAULT_TIME);
            return new InfusingRecipe(id, kind, ingredient, ingredientCount,
                    additive, additiveCount, medium, result, time);
        }

        @Override
        public InfusingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Reads in the writer's order. The boolean before the result tells whether a Medium
            // follows. When it is false, the medium is null.
            return new InfusingRecipe(id, kind, Ingredient.m_43940_(buf), buf.m_130242_(),
                    Ingredient.m_43940_(buf), buf.m_130242_(),
                    buf.readBoolean() ? Medium.fromNetwork(buf) : null,
                    buf.m_130267_(), buf.m_130242_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, InfusingRecipe recipe) {
            recipe.ingredient().m_43923_(buf);
            buf.m_130130_(recipe.ingredientCount());
            recipe.additive().m_43923_(buf);
            buf.m_130130_(recipe.additiveCount());
            // The presence flag is written before the medium so the reader knows whether to call
            // Medium.fromNetwork.
            buf.writeBoolean(recipe.medium() != null);
            if (recipe.medium() != null) recipe.medium().toNetwork(buf);
            buf.m_130055_(recipe.result());
            buf.m_130130_(recipe.time());
        }
    }
}
