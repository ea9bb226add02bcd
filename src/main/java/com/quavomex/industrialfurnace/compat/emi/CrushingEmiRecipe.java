/*
 * Wraps one CrushingRecipe for EMI as an eight-item batch. The constructor scales the input and
 * main output by BATCH once, and the getters hand those stacks to EMI. addWidgets lays out the
 * input slot, a timed arrow, a large output slot, an optional chance slot and the energy cost of
 * the batch. The category comes from the static field FurnaceEmiPlugin assigns in register.
 */
package com.quavomex.industrialfurnace.compat.emi;

import com.quavomex.industrialfurnace.content.MachineKind;
import com.quavomex.industrialfurnace.recipe.CrushingRecipe;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A crushing recipe shown as an 8-item batch, with an optional chance output. */
public class CrushingEmiRecipe implements EmiRecipe {
    /**
     * Items per displayed batch; the input and main output are scaled by it, while the extra stack
     * keeps its own size.
     */
    private static final int BATCH = 8;

    private final CrushingRecipe recipe;
    private final EmiIngredient input;
    private final EmiStack output;
    private final EmiStack extra;

    public CrushingEmiRecipe(CrushingRecipe recipe) {
        this.recipe = recipe;
        this.input = EmiIngredient.of(recipe.ingredient(), BATCH);
        // Multiplies the result's m_41613_ value by BATCH, so a recipe yielding 2 shows 16.
        this.output = EmiStack.of(recipe.result().m_255036_(recipe.result().m_41613_() * BATCH));
        // An extra for which m_41619_ is true becomes EmiStack.EMPTY, which getOutputs and
        // addWidgets test to leave the chance slot out.
        this.extra = recipe.extra().m_41619_() ? EmiStack.EMPTY
                : EmiStack.of(recipe.extra()).setChance(recipe.extraChance());
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return FurnaceEmiPlugin.crushing;
    }

    @Override
    public ResourceLocation getId() {
        ResourceLocation source = recipe.m_6423_();
        // Builds a distinct id for each source recipe: minecraft:iron_ore becomes
        // industrialfurnace:/crushing/minecraft/iron_ore.
        return new ResourceLocation("industrialfurnace", "/crushing/" + source.m_135827_() + "/" + source.m_135815_());
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return List.of(input);
    }

    @Override
    public List<EmiStack> getOutputs() {
        // Copied into an ArrayList because List.of is immutable and the extra may need to be
        // appended.
        List<EmiStack> outs = new ArrayList<>(List.of(output));
        if (!extra.isEmpty()) {
            outs.add(extra);
        }
        return outs;
    }

    @Override
    public int getDisplayWidth() {
        return 120;
    }

    @Override
    public int getDisplayHeight() {
        return 40;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        int ticks = recipe.time();
        widgets.addSlot(input, 0, 4);
        // EMI's arrow time is in milliseconds, so ticks * 50 converts it; 100 ticks gives a 5000
        // ms fill and a tooltip value of 5.0 seconds.
        widgets.addFillingArrow(26, 5, ticks * 50).tooltipText(List.of(Component.m_237110_(
                "emi.industrialfurnace.crush_time", ticks / 20.0F)));
        widgets.addSlot(output, 56, 0).large(true).recipeContext(this);
        if (!extra.isEmpty()) {
            // The chance is shown as a whole percentage, so 0.25 rounds to 25.
            widgets.addSlot(extra, 88, 4).recipeContext(this).appendTooltip(Component.m_237110_(
                    "emi.industrialfurnace.chance", Math.round(recipe.extraChance() * 100.0F)));
        }
        // Energy for the batch is the recipe time multiplied by the crusher's per-tick rate.
        int rf = ticks * MachineKind.CRUSHER.energyPerTick;
        widgets.addText(Component.m_237110_("emi.industrialfurnace.energy", rf), 0, 30, 0xFF404040, false);
    }
}
