// Stand-in for EMI's EmiRegistry: what a plugin may register (categories, workstations, recipes).
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.world.item.crafting.RecipeManager;

public interface EmiRegistry {
    RecipeManager getRecipeManager();

    void addCategory(EmiRecipeCategory category);

    void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation);

    void addRecipe(EmiRecipe recipe);
}
