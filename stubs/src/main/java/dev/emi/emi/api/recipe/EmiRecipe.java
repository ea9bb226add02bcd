// Stand-in for EMI's EmiRecipe: what a recipe page provides (category, id, inputs, outputs, size, widgets).
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    @Nullable
    ResourceLocation getId();

    List<EmiIngredient> getInputs();

    List<EmiStack> getOutputs();

    int getDisplayWidth();

    int getDisplayHeight();

    void addWidgets(WidgetHolder widgets);

    // The recipe tree only makes sense when something goes in and something comes out.
    default boolean supportsRecipeTree() {
        return !getInputs().isEmpty() && !getOutputs().isEmpty();
    }
}
