/*
 * Turns one InfusingRecipe into an EMI recipe entry. The constructor resolves the base, additive
 * and output stacks once, and every amount is multiplied by BATCH. getInputs and getOutputs hand
 * those stacks to EMI, and getCategory and getId both branch on the recipe kind. addWidgets lays
 * out three slots, a timed arrow and text lines, and getDisplayHeight adds room for the gas line
 * when the medium is a gas.
 */
package com.quavomex.industrialfurnace.compat.emi;

import com.quavomex.industrialfurnace.content.FurnaceControllerBlockEntity;
import com.quavomex.industrialfurnace.content.MachineKind;
import com.quavomex.industrialfurnace.recipe.InfusingRecipe;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One infusing (or compressing) recipe as shown by EMI. The base input,
 * the additive (an item, a fluid or a gas) and the output are shown as
 * slots, with all amounts scaled by {@link #BATCH}.
 */
public class InfusingEmiRecipe implements EmiRecipe {
    /** Display scale applied to all amounts. */
    private static final int BATCH = 8;

    private final InfusingRecipe recipe;
    private final EmiIngredient base;
    private final EmiIngredient additive;
    private final EmiStack output;

    public InfusingEmiRecipe(InfusingRecipe recipe) {
        this.recipe = recipe;
        // The multiplication is done in long, so a large ingredient count cannot overflow int; a
        // count of 2 shows as 16.
        this.base = EmiIngredient.of(recipe.ingredient(), recipe.ingredientCount() * (long) BATCH);
        // Gases render as GasEmiStack, fluids as plain fluid stacks.
        InfusingRecipe.Medium medium = recipe.medium();
        // Without a medium the additive is an ordinary item ingredient whose count is scaled the
        // same way as the base.
        if (medium == null) {
            this.additive = EmiIngredient.of(recipe.additive(), recipe.additiveCount() * (long) BATCH);
        } else {
            long amount = medium.amount() * (long) BATCH;
            // The fluid registry is only consulted for non-gas media; an id with no registered
            // fluid leaves the additive as EmiStack.EMPTY.
            Fluid fluid = medium.gas() ? null : ForgeRegistries.FLUIDS.getValue(medium.id());
            this.additive = medium.gas() ? GasEmiStack.of(medium.id(), amount)
                    : fluid == null ? EmiStack.EMPTY : EmiStack.of(fluid, amount);
        }
        // The output copies the result stack with its count times BATCH in int arithmetic, so a
        // result of 1 displays as 8.
        this.output = EmiStack.of(recipe.result().m_255036_(recipe.result().m_41613_() * BATCH));
    }

    @Override
    public EmiRecipeCategory getCategory() {
        // Both categories share this class, so the kind alone decides which EMI tab lists the
        // recipe.
        return compressing() ? FurnaceEmiPlugin.compressing : FurnaceEmiPlugin.infusing;
    }

    private boolean compressing() {
        return recipe.kind() == InfusingRecipe.Kind.COMPRESSING;
    }

    @Override
    public ResourceLocation getId() {
        // For a source id "minecraft:iron" an infusing recipe gets the id
        // "industrialfurnace:/infusing/minecraft/iron", which keeps the ids of the two kinds from
        // colliding.
        ResourceLocation source = recipe.m_6423_();
        // Synthetic id built from the source recipe's id.
        return new ResourceLocation("industrialfurnace",
                (compressing() ? "/compressing/" : "/infusing/") + source.m_135827_() + "/" + source.m_135815_());
    }

    @Override
    public List<EmiIngredient> getInputs() {
        // An empty additive, such as an unknown fluid, is left out so EMI lists only real inputs.
        return additive.isEmpty() ? List.of(base) : List.of(base, additive);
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
        // The extra 10 pixels match the textY += 10 step in addWidgets, which pushes the energy
        // line below the gas line.
        return recipe.medium() != null && recipe.medium().gas() ? 50 : 40;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        int ticks = recipe.time();
        widgets.addSlot(base, 0, 4);
        // The additive slot is drawn even when the additive is empty, so the layout stays the same
        // for every recipe.
        widgets.addSlot(additive, 20, 4);
        // The arrow takes ticks * 50 milliseconds to fill and the tooltip shows ticks / 20
        // seconds, so 200 ticks give a 10000 ms arrow and "10.0".
        widgets.addFillingArrow(44, 5, ticks * 50).tooltipText(List.of(
                Component.m_237110_(
                        compressing() ? "emi.industrialfurnace.compress_time" : "emi.industrialfurnace.infuse_time",
                        ticks / 20.0F)));
        // recipeContext links the large output slot back to this recipe for EMI's recipe lookups.
        widgets.addSlot(output, 74, 0).large(true).recipeContext(this);
        // Total energy for one run of the recipe time, not scaled by BATCH. Example: 200 ticks at
        // 50 per tick gives 10000.
        int rf = ticks * (compressing() ? MachineKind.COMPRESSOR : MachineKind.INFUSER).energyPerTick;
        InfusingRecipe.Medium medium = recipe.medium();
        int textY = 30;
        // Only a gas gets a text line with its scaled amount and name; a fluid already shows its
        // amount in its slot.
        if (medium != null && medium.gas()) {
            widgets.addText(Component.m_237110_("emi.industrialfurnace.gas",
                    medium.amount() * BATCH, FurnaceControllerBlockEntity.mediumName(medium)), 0, textY, 0xFF404040, false);
            textY += 10;
        }
        widgets.addText(Component.m_237110_("emi.industrialfurnace.energy", rf), 0, textY, 0xFF404040, false);
    }
}
