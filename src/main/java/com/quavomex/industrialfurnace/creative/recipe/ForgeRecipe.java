/*
 * Defines a recipe that holds item inputs with per-input counts, one fluid stack that may be
 * empty, a total energy cost and a processing time, together with a serializer that builds it from
 * JSON or a network buffer and writes it back. The constructor clamps time to at least 1, and
 * energyPerTick relies on that when it divides. The network reader and writer must keep the same
 * field order: input count, each ingredient with its count, fluid, energy, time, result. The
 * recipe's match override always returns false.
 */
package com.quavomex.industrialfurnace.creative.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.quavomex.industrialfurnace.creative.CreativeForge;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

// The Creative Forge recipe. Item inputs with counts, one optional fluid input, an
// energy cost, and a processing time. The fluid is optional so this also works
// as a basic item-only recipe.
public class ForgeRecipe implements Recipe<Container> {

    /**
     * Pairs an ingredient with how many matching items it needs. The JSON reader defaults the
     * count to 1 and does not clamp it.
     */
    public record Input(Ingredient ingredient, int count) {}

    private final ResourceLocation id;
    public final List<Input> inputs;
    public final FluidStack fluid;
    public final long energy;
    public final int time;
    private final ItemStack result;

    public ForgeRecipe(ResourceLocation id, List<Input> inputs, FluidStack fluid,
                       long energy, int time, ItemStack result) {
        this.id = id;
        this.inputs = inputs;
        this.fluid = fluid;
        this.energy = energy;
        // A time of 0 or less, from JSON or the network, becomes 1. This keeps energyPerTick from
        // dividing by zero.
        this.time = Math.max(1, time);
        this.result = result;
    }

    // Energy split evenly across the whole run, rounded up.
    public long energyPerTick() {
        // Ceiling division. For example, energy 1000 over time 3 gives (1000 + 2) / 3 = 334, and
        // 334 * 3 covers the full 1000.
        return (energy + time - 1) / time;
    }

    public ItemStack result() { return result; }

    // Always false; this recipe is never matched through this method.
    @Override public boolean m_5818_(Container inv, Level level) { return false; }
    @Override public ItemStack m_5874_(Container inv, RegistryAccess a) { return result.m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return true; }
    /**
     * Returns the stored stack itself, not the result of calling m_41777_ on it as the override
     * above does.
     */
    @Override public ItemStack m_8043_(RegistryAccess a) { return result; }

    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return CreativeForge.FORGING_SERIALIZER.get(); }
    @Override public RecipeType<?> m_6671_() { return CreativeForge.FORGING.get(); }
    @Override public boolean m_5598_() { return true; }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        // Collects the ingredients in input order. Per-input counts and the fluid are not part of
        // this list.
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        inputs.forEach(i -> list.add(i.ingredient()));
        return list;
    }

    public static class Serializer implements RecipeSerializer<ForgeRecipe> {
        @Override
        public ForgeRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<Input> inputs = new ArrayList<>();
            // The ingredients array is required. Each element must be a JSON object, because
            // Gson's getAsJsonObject throws on anything else. A missing count defaults to 1.
            for (JsonElement e : GsonHelper.m_13933_(json, "ingredients")) {
                JsonObject o = e.getAsJsonObject();
                inputs.add(new Input(CraftingHelper.getIngredient(o, false),
                        GsonHelper.m_13824_(o, "count", 1)));
            }
            // Without a fluid key the recipe keeps FluidStack.EMPTY and acts as an item-only
            // recipe.
            FluidStack fluid = FluidStack.EMPTY;
            if (json.has("fluid")) {
                JsonObject f = GsonHelper.m_13930_(json, "fluid");
                ResourceLocation fid = new ResourceLocation(GsonHelper.m_13906_(f, "fluid"));
                Fluid fl = ForgeRegistries.FLUIDS.getValue(fid);
                // A registry lookup can return the default entry instead of null, so a fluid whose
                // key is the default key is rejected as unknown too.
                if (fl == null || ForgeRegistries.FLUIDS.getDefaultKey().equals(ForgeRegistries.FLUIDS.getKey(fl)))
                    throw new JsonSyntaxException("Unknown fluid " + fid);
                // Inside the fluid object, amount is required, like the fluid id.
                fluid = new FluidStack(fl, GsonHelper.m_13927_(f, "amount"));
            }
            // Energy and time are both required here. Time is clamped only later, in the
            // constructor.
            long energy = GsonHelper.m_13921_(json, "energy");
            int time = GsonHelper.m_13927_(json, "time");
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            // List.copyOf gives an unmodifiable list, so the public inputs field cannot be changed
            // after parsing.
            return new ForgeRecipe(id, List.copyOf(inputs), fluid, energy, time, result);
        }

        @Override
        @Nullable
        public ForgeRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Reads the input count first, then that many ingredient and count pairs. This mirrors
            // the loop in the writer below.
            int n = buf.m_130242_();
            List<Input> inputs = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                inputs.add(new Input(Ingredient.m_43940_(buf), buf.m_130242_()));
            }
            // The fluid, energy, time and result are read in exactly the order the writer emits
            // them. Any change to one side must be made on the other.
            FluidStack fluid = FluidStack.readFromPacket(buf);
            long energy = buf.m_130258_();
            int time = buf.m_130242_();
            return new ForgeRecipe(id, List.copyOf(inputs), fluid, energy, time, buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ForgeRecipe r) {
            buf.m_130130_(r.inputs.size());
            for (Input i : r.inputs) {
                i.ingredient().m_43923_(buf);
                buf.m_130130_(i.count());
            }
            r.fluid.writeToPacket(buf);
            buf.m_130103_(r.energy);
            buf.m_130130_(r.time);
            buf.m_130055_(r.result);
        }
    }
}
