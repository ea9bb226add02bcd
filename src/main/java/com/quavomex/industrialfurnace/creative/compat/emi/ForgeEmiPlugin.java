/*
 * Registers two EMI categories keyed on the forge controller: one lists the forging recipes
 * through Display, and one holds a single Structure entry that previews the multiblock and its
 * block counts. register builds the forging category first and stores it in the static field,
 * which each Display reads back from getCategory, so Displays only work after that assignment.
 * Structure instead receives its category through the constructor. Both recipe types build their
 * ingredient lists in their constructors and lay out slots in addWidgets.
 */
package com.quavomex.industrialfurnace.creative.compat.emi;

import com.quavomex.industrialfurnace.compat.emi.StructureWidget;
import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.creative.block.ForgeLayout;
import com.quavomex.industrialfurnace.creative.client.Fmt;
import com.quavomex.industrialfurnace.creative.recipe.ForgeRecipe;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.forge.ForgeEmiStack;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * EMI recipe display: a forging category plus a structure preview category.
 */
@EmiEntrypoint
public class ForgeEmiPlugin implements EmiPlugin {

    /**
     * Set in register before any Display is added; Display.getCategory returns this field, so it
     * is null until EMI calls register.
     */
    static EmiRecipeCategory category;

    @Override
    public void register(EmiRegistry registry) {
        EmiStack controller = EmiStack.of(CreativeForge.CONTROLLER.get());
        category = new EmiRecipeCategory(new ResourceLocation("industrialfurnace", "forging"), controller);
        registry.addCategory(category);
        registry.addWorkstation(category, controller);
        // One Display for each recipe that m_44013_ returns for the FORGING type.
        for (var recipe : registry.getRecipeManager().m_44013_(CreativeForge.FORGING.get())) {
            registry.addRecipe(new Display(recipe));
        }

        EmiRecipeCategory structure = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "forge_structure"), controller);
        registry.addCategory(structure);
        registry.addWorkstation(structure, controller);
        // The builder item is a second workstation only for the structure preview, not for
        // forging.
        registry.addWorkstation(structure, EmiStack.of(CreativeForge.BUILDER.get()));
        registry.addRecipe(new Structure(structure));
    }

    /**
     * Single preview entry that keeps the layout's block states for StructureWidget and one
     * counted stack per block kind, shown as ingredients.
     */
    static class Structure implements EmiRecipe {
        private final EmiRecipeCategory category;
        private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        private final List<EmiIngredient> inputs = new ArrayList<>();

        Structure(EmiRecipeCategory category) {
            this.category = category;
            // counts keeps first-seen order, so slot order follows the layout's iteration order; a
            // block placed 12 times becomes one stack of 12.
            var counts = new LinkedHashMap<Block, Integer>();
            int offset = 3;
            for (var e : ForgeLayout.south(true).entrySet()) {
                // Each position goes through m_7918_ with 3 on every axis before it is stored; the
                // state is kept unchanged.
                blocks.put(e.getKey().m_7918_(offset, offset, offset), e.getValue());
                counts.merge(e.getValue().m_60734_(), 1, Integer::sum);
            }
            counts.forEach((b, n) -> inputs.add(EmiStack.of(b, n)));
        }

        @Override public EmiRecipeCategory getCategory() { return category; }
        @Override public ResourceLocation getId() {
            return new ResourceLocation("industrialfurnace", "/forge_structure");
        }
        @Override public List<EmiIngredient> getInputs() { return inputs; }
        /**
         * No outputs and no recipe tree, so the entry only shows what to place.
         */
        @Override public List<EmiStack> getOutputs() { return List.of(); }
        @Override public int getDisplayWidth() { return 160; }
        @Override public int getDisplayHeight() { return 128; }
        @Override public boolean supportsRecipeTree() { return false; }

        @Override
        public void addWidgets(WidgetHolder w) {
            w.add(new StructureWidget(0, 0, 120, 128, blocks,
                    "emi.creativeforge.structure.hint1", "emi.creativeforge.structure.hint2"));
            // Ingredient slots fill columns of 7 to the right of the 120-wide preview: i=9 lands
            // at x=124+18=142, y=2*18=36; 7 rows of 18 fit the 128 height.
            for (int i = 0; i < inputs.size(); i++)
                w.addSlot(inputs.get(i), 124 + i / 7 * 18, (i % 7) * 18);
        }
    }

    /**
     * Wraps one ForgeRecipe, keeping item inputs apart from the optional fluid so the fluid gets
     * its own slot.
     */
    static class Display implements EmiRecipe {
        private final ForgeRecipe recipe;
        private final List<EmiIngredient> inputs = new ArrayList<>();
        private final EmiStack fluid;
        private final EmiStack output;

        Display(ForgeRecipe recipe) {
            this.recipe = recipe;
            for (var in : recipe.inputs)
                inputs.add(EmiIngredient.of(in.ingredient(), in.count()));
            // An empty recipe fluid maps to EmiStack.EMPTY, which getInputs and addWidgets test to
            // skip the fluid.
            fluid = recipe.fluid.isEmpty() ? EmiStack.EMPTY : ForgeEmiStack.of(recipe.fluid);
            output = EmiStack.of(recipe.result());
        }

        @Override public EmiRecipeCategory getCategory() { return category; }
        @Override public ResourceLocation getId() { return recipe.m_6423_(); }
        @Override public List<EmiStack> getOutputs() { return List.of(output); }
        @Override public int getDisplayWidth() { return 150; }
        @Override public int getDisplayHeight() { return 80; }

        @Override
        public List<EmiIngredient> getInputs() {
            // Builds a fresh list on each call, so appending the fluid never grows the stored
            // inputs list.
            var all = new ArrayList<EmiIngredient>(inputs);
            if (!fluid.isEmpty()) all.add(fluid);
            return all;
        }

        @Override
        public void addWidgets(WidgetHolder w) {
            // Item inputs go in rows of 4: input 5 sits at x=18, y=18.
            for (int i = 0; i < inputs.size(); i++)
                w.addSlot(inputs.get(i), (i % 4) * 18, (i / 4) * 18);
            if (!fluid.isEmpty()) w.addSlot(fluid, 78, 18);
            // time is in ticks; multiplying by 50 gives milliseconds for the arrow, so 200 ticks
            // becomes 10000 ms.
            w.addFillingArrow(98, 19, recipe.time * 50);
            w.addSlot(output, 124, 14).large(true).recipeContext(this);
            w.addText(Component.m_237110_("emi.creativeforge.energy", Fmt.num(recipe.energy)),
                    0, 58, 0xFF404040, false);
            // time / 20 gives whole seconds by integer division, so 30 ticks shows 1.
            w.addText(Component.m_237110_("emi.creativeforge.time", recipe.time / 20, Fmt.num(recipe.energyPerTick())),
                    0, 69, 0xFF404040, false);
        }
    }
}
