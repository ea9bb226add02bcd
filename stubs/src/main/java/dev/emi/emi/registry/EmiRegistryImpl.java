// Stand-in for EMI's registry: keeps the categories, workstations and recipes plugins register, and answers recipes/uses of a stack.
package dev.emi.emi.registry;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

public class EmiRegistryImpl implements EmiRegistry {
    public final List<EmiRecipeCategory> categories = new ArrayList<>();
    public final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    public final List<EmiRecipe> recipes = new ArrayList<>();
    private final Map<ResourceLocation, EmiRecipe> byId = new LinkedHashMap<>();

    // EMI reads the recipes the client received, i.e. the client level's manager.
    @Override
    public RecipeManager getRecipeManager() {
        return Minecraft.m_91087_().f_91073_.m_7465_();
    }

    @Override
    public void addCategory(EmiRecipeCategory category) {
        if (!categories.contains(category)) {
            categories.add(category);
        }
    }

    @Override
    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).add(workstation);
    }

    // Like EMI: a recipe without inputs/outputs lists, or reusing an id, is refused with a warning.
    @Override
    public void addRecipe(EmiRecipe recipe) {
        if (recipe.getInputs() == null || recipe.getOutputs() == null) {
            System.err.println("[EMI] recipe " + recipe.getId() + " has null inputs or outputs; skipped");
            return;
        }
        ResourceLocation id = recipe.getId();
        if (id != null && byId.putIfAbsent(id, recipe) != null) {
            System.err.println("[EMI] duplicate recipe id " + id + "; skipped");
            return;
        }
        recipes.add(recipe);
    }

    public EmiRecipe getRecipe(ResourceLocation id) {
        return byId.get(id);
    }

    public List<EmiRecipe> getRecipes(EmiRecipeCategory category) {
        return recipes.stream().filter(r -> r.getCategory() == category).toList();
    }

    // Stacks match by key, as EMI's indexes do.
    private static boolean matches(EmiIngredient ing, EmiStack stack) {
        return ing.getEmiStacks().stream().anyMatch(s -> !s.isEmpty() && Objects.equals(s.getKey(), stack.getKey()));
    }

    public List<EmiRecipe> getRecipesFor(EmiStack stack) {
        return recipes.stream().filter(r -> r.getOutputs().stream().anyMatch(o -> matches(o, stack))).toList();
    }

    // Uses: recipes taking the stack, plus every recipe of a category the stack is a workstation for.
    public List<EmiRecipe> getUsesOf(EmiStack stack) {
        return recipes.stream().filter(r -> r.getInputs().stream().anyMatch(i -> matches(i, stack))
                || workstations.getOrDefault(r.getCategory(), List.of()).stream().anyMatch(w -> matches(w, stack)))
                .toList();
    }
}
