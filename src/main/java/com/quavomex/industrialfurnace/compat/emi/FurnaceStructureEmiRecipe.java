/*
 * Builds a static preview of a machine. layout produces a 3x3x3 block map around the given
 * controller, and addWidgets passes it to a StructureWidget and lists the needed parts in a column
 * of slots. One class serves every machine; only the category, controller block and id path passed
 * in differ. It has no outputs and opts out of EMI's recipe tree.
 */
package com.quavomex.industrialfurnace.compat.emi;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlock;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shows the 3x3x3 structure built around a given controller block. Used for
 * the furnace controller and all four machine variants.
 */
public class FurnaceStructureEmiRecipe implements EmiRecipe {
    /**
     * The 26 shell positions minus the four replaced by the controller, energy port and two buses
     * leave 22.
     */
    private static final int CASINGS = 22;

    private final EmiRecipeCategory category;
    private final Block controller;
    private final ResourceLocation id;
    private final List<EmiIngredient> inputs;

    public FurnaceStructureEmiRecipe(EmiRecipeCategory category, Block controller, String idPath) {
        this.category = category;
        this.controller = controller;
        this.id = new ResourceLocation("industrialfurnace", idPath);
        // The order here sets the slot order in addWidgets, from top to bottom.
        this.inputs = List.of(
                EmiStack.of(controller),
                EmiStack.of(IndustrialFurnace.CASING.get(), CASINGS),
                EmiStack.of(IndustrialFurnace.ENERGY_PORT.get()),
                EmiStack.of(IndustrialFurnace.INPUT_BUS.get()),
                EmiStack.of(IndustrialFurnace.OUTPUT_BUS.get()));
    }

    static Map<BlockPos, BlockState> layout(Block controller) {
        // LinkedHashMap keeps insertion order, and a later put on an existing position replaces
        // the state while keeping that position's place.
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        for (int y = 0; y < 3; y++) {
            for (int z = 0; z < 3; z++) {
                for (int x = 0; x < 3; x++) {
                    // The centre (1,1,1) is skipped, so the shell is hollow.
                    if (x == 1 && y == 1 && z == 1) {
                        continue;
                    }
                    blocks.put(new BlockPos(x, y, z), IndustrialFurnace.CASING.get().m_49966_());
                }
            }
        }
        // Placed on the z = 2 face with f_54117_ set to SOUTH, the positive-z direction, so the
        // controller faces outward; LIT is set to true.
        blocks.put(new BlockPos(1, 1, 2), controller.m_49966_()
                .m_61124_(FurnaceControllerBlock.f_54117_, Direction.SOUTH)
                .m_61124_(FurnaceControllerBlock.LIT, true));
        blocks.put(new BlockPos(0, 1, 1), IndustrialFurnace.ENERGY_PORT.get().m_49966_());
        blocks.put(new BlockPos(1, 2, 1), IndustrialFurnace.INPUT_BUS.get().m_49966_());
        blocks.put(new BlockPos(1, 0, 1), IndustrialFurnace.OUTPUT_BUS.get().m_49966_());
        return blocks;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return category;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return inputs;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return List.of();
    }

    @Override
    public int getDisplayWidth() {
        return 160;
    }

    @Override
    public int getDisplayHeight() {
        return 92;
    }

    @Override
    public boolean supportsRecipeTree() {
        return false;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        widgets.add(new StructureWidget(0, 0, 104, 92, layout(controller)));
        for (int i = 0; i < inputs.size(); i++) {
            // Five slots at 18-pixel steps end at y = 90, inside the 92-pixel display height.
            widgets.addSlot(inputs.get(i), 138, i * 18);
        }
    }
}
