/*
 * Presents a vanilla smelting recipe as an eight-item run of the industrial furnace. The
 * constructor derives the id, the batched input, the batched output and the run time once.
 * addWidgets draws the input slot, a timed arrow, a large output slot and the energy cost. Only
 * the first ingredient is read, and a client level must exist when the object is constructed.
 */
package com.quavomex.industrialfurnace.compat.emi;

import com.quavomex.industrialfurnace.content.FurnaceControllerBlockEntity;
import com.quavomex.industrialfurnace.content.MachineKind;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/** A vanilla {@link SmeltingRecipe} presented as an 8-item industrial run. */
public class IndustrialSmeltingEmiRecipe implements EmiRecipe {
    private static final int BATCH = 8;

    private final ResourceLocation id;
    private final EmiIngredient input;
    private final EmiStack output;
    private final int ticks;

    public IndustrialSmeltingEmiRecipe(SmeltingRecipe recipe) {
        ResourceLocation source = recipe.m_6423_();
        this.id = new ResourceLocation("industrialfurnace",
                "/smelting/" + source.m_135827_() + "/" + source.m_135815_());
        this.input = EmiIngredient.of(recipe.m_7527_().get(0), BATCH);
        // The result is taken with the current client level's m_9598_ value and passed through
        // m_41777_ before its count is changed.
        ItemStack result = recipe.m_8043_(
                Minecraft.m_91087_().f_91073_.m_9598_()).m_41777_();
        // Scales by BATCH, so a single-item result shows 8.
        result.m_41764_(result.m_41613_() * BATCH);
        this.output = EmiStack.of(result);
        // The run time comes from the furnace's batchTicks applied to the recipe's m_43753_ value.
        this.ticks = FurnaceControllerBlockEntity.batchTicks(recipe.m_43753_());
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return FurnaceEmiPlugin.industrialSmelting;
    }

    @Override
    public ResourceLocation getId() {
        return id;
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
        return 112;
    }

    @Override
    public int getDisplayHeight() {
        return 40;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        widgets.addSlot(input, 0, 4);
        // ticks * 50 is the arrow duration in milliseconds; 200 ticks fills in 10000 ms, and the
        // tooltip shows 10.0.
        widgets.addFillingArrow(26, 5, ticks * 50).tooltipText(List.of(Component.m_237110_(
                "emi.industrialfurnace.time", ticks / 20.0F)));
        widgets.addSlot(output, 56, 0).large(true).recipeContext(this);
        // The furnace's rate is 40 per tick, so 200 ticks shows 8,000.
        int rf = ticks * MachineKind.FURNACE.energyPerTick;
        widgets.addText(Component.m_237110_("emi.industrialfurnace.energy", rf), 0, 30, 0xFF404040, false);
    }
}
