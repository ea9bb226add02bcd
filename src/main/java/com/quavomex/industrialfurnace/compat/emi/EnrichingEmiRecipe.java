/*
 * Wraps one EnrichingRecipe for EMI as an eight-item batch. The constructor scales the input and
 * output once, and addWidgets draws the input slot, a timed arrow, a large output slot and the
 * energy cost of the batch. Its category is the static field FurnaceEmiPlugin assigns during
 * register.
 */
package com.quavomex.industrialfurnace.compat.emi;

import com.quavomex.industrialfurnace.content.MachineKind;
import com.quavomex.industrialfurnace.recipe.EnrichingRecipe;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** An enriching recipe shown as an 8-item batch. */
public class EnrichingEmiRecipe implements EmiRecipe {
    private static final int BATCH = 8;

    private final EnrichingRecipe recipe;
    private final EmiIngredient input;
    private final EmiStack output;

    public EnrichingEmiRecipe(EnrichingRecipe recipe) {
        this.recipe = recipe;
        // The input amount is the recipe's ingredientCount times BATCH, computed in long so the
        // product cannot overflow int; a count of 3 shows 24.
        this.input = EmiIngredient.of(recipe.ingredient(), recipe.ingredientCount() * (long) BATCH);
        // The output is the result's m_41613_ value times BATCH, so 1 shows as 8.
        this.output = EmiStack.of(recipe.result().m_255036_(recipe.result().m_41613_() * BATCH));
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return FurnaceEmiPlugin.enriching;
    }

    @Override
    public ResourceLocation getId() {
        ResourceLocation source = recipe.m_6423_();
        // Uses the same id scheme as crushing under /enriching/, giving one distinct id per source
        // recipe.
        return new ResourceLocation("industrialfurnace", "/enriching/" + source.m_135827_() + "/" + source.m_135815_());
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return List.of(input);
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.of(output);
    }

    @Override
    public int getDisplayWidth() {
        return 96;
    }

    @Override
    public int getDisplayHeight() {
        return 40;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        int ticks = recipe.time();
        widgets.addSlot(input, 0, 4);
        // The arrow runs for ticks * 50 milliseconds, and the tooltip shows ticks / 20 as seconds,
        // so 160 ticks reads 8.0.
        widgets.addFillingArrow(26, 5, ticks * 50).tooltipText(List.of(Component.m_237110_(
                "emi.industrialfurnace.enrich_time", ticks / 20.0F)));
        widgets.addSlot(output, 56, 0).large(true).recipeContext(this);
        // Energy is the enricher's per-tick rate applied over the whole recipe time.
        int rf = ticks * MachineKind.ENRICHER.energyPerTick;
        widgets.addText(Component.m_237110_("emi.industrialfurnace.energy", rf), 0, 30, 0xFF404040, false);
    }
}
