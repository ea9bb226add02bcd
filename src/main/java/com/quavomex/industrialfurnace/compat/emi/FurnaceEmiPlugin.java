/*
 * Runs when EMI loads plugins. For the furnace and each of four machines, it creates a recipe
 * category keyed by that controller's item and registers the controller as its workstation. It
 * then adds EMI recipes from the recipe manager, plus a separate structure-preview category
 * holding one FurnaceStructureEmiRecipe. The categories are kept in static fields that the recipe
 * wrappers return from getCategory, so each field must be assigned before recipes of that kind are
 * shown. Vanilla smelting recipes are also listed again under the industrial smelting category.
 */
package com.quavomex.industrialfurnace.compat.emi;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.recipe.CrushingRecipe;
import com.quavomex.industrialfurnace.recipe.EnrichingRecipe;
import com.quavomex.industrialfurnace.recipe.InfusingRecipe;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/** Registers Industrial Furnace's EMI categories, workstations, structure previews and recipes. */
@EmiEntrypoint
public class FurnaceEmiPlugin implements EmiPlugin {
    /**
     * Filled in by register; each field is null until register has run and is replaced on every
     * later run.
     */
    static EmiRecipeCategory industrialSmelting, crushing, infusing, enriching, compressing;

    @Override
    public void register(EmiRegistry registry) {
        EmiStack controller = EmiStack.of(IndustrialFurnace.CONTROLLER.get());
        industrialSmelting = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "industrial_smelting"), controller);
        registry.addCategory(industrialSmelting);
        registry.addWorkstation(industrialSmelting, controller);
        // Makes the furnace controller appear as a workstation on vanilla smelting recipes too.
        registry.addWorkstation(VanillaEmiRecipeCategories.SMELTING, controller);

        EmiRecipeCategory structure = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "furnace_structure"), controller);
        registry.addCategory(structure);
        registry.addWorkstation(structure, controller);
        // Structure previews use fixed id paths, one per controller, which cannot clash with the
        // per-recipe ids built under /crushing/, /smelting/ and the like.
        registry.addRecipe(new FurnaceStructureEmiRecipe(
                structure, IndustrialFurnace.CONTROLLER.get(), "/structure"));

        EmiStack crusher = EmiStack.of(IndustrialFurnace.CRUSHER_CONTROLLER.get());
        crushing = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "crushing"), crusher);
        registry.addCategory(crushing);
        registry.addWorkstation(crushing, crusher);

        for (CrushingRecipe recipe : registry.getRecipeManager()
                .m_44013_(IndustrialFurnace.CRUSHING_TYPE.get())) {
            // Recipes whose ingredient reports m_43947_ are skipped and get no EMI entry.
            if (!recipe.ingredient().m_43947_()) {
                registry.addRecipe(new CrushingEmiRecipe(recipe));
            }
        }
        EmiRecipeCategory crusherStructure = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "crusher_structure"), crusher);
        registry.addCategory(crusherStructure);
        registry.addWorkstation(crusherStructure, crusher);
        registry.addRecipe(new FurnaceStructureEmiRecipe(
                crusherStructure, IndustrialFurnace.CRUSHER_CONTROLLER.get(), "/crusher_structure"));

        EmiStack infuser = EmiStack.of(IndustrialFurnace.INFUSER_CONTROLLER.get());
        infusing = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "infusing"), infuser);
        registry.addCategory(infusing);
        registry.addWorkstation(infusing, infuser);
        for (InfusingRecipe recipe : registry.getRecipeManager()
                .m_44013_(IndustrialFurnace.INFUSING_TYPE.get())) {
            // An infusing recipe is listed only when its ingredient is usable and it has either a
            // medium or an additive that does not report m_43947_; a recipe with neither is left
            // out.
            if (!recipe.ingredient().m_43947_()
                    && (recipe.medium() != null || !recipe.additive().m_43947_())) {
                registry.addRecipe(new InfusingEmiRecipe(recipe));
            }
        }
        EmiRecipeCategory infuserStructure = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "infuser_structure"), infuser);
        registry.addCategory(infuserStructure);
        registry.addWorkstation(infuserStructure, infuser);
        registry.addRecipe(new FurnaceStructureEmiRecipe(
                infuserStructure, IndustrialFurnace.INFUSER_CONTROLLER.get(), "/infuser_structure"));

        EmiStack compressor = EmiStack.of(IndustrialFurnace.COMPRESSOR_CONTROLLER.get());
        compressing = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "compressing"), compressor);
        registry.addCategory(compressing);
        registry.addWorkstation(compressing, compressor);
        // Compressing recipes are also InfusingRecipe instances and pass through the same wrapper
        // and filter; only the recipe type they are read from differs.
        for (InfusingRecipe recipe : registry.getRecipeManager()
                .m_44013_(IndustrialFurnace.COMPRESSING_TYPE.get())) {
            if (!recipe.ingredient().m_43947_()
                    && (recipe.medium() != null || !recipe.additive().m_43947_())) {
                registry.addRecipe(new InfusingEmiRecipe(recipe));
            }
        }
        EmiRecipeCategory compressorStructure = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "compressor_structure"), compressor);
        registry.addCategory(compressorStructure);
        registry.addWorkstation(compressorStructure, compressor);
        registry.addRecipe(new FurnaceStructureEmiRecipe(
                compressorStructure, IndustrialFurnace.COMPRESSOR_CONTROLLER.get(), "/compressor_structure"));

        EmiStack enricher = EmiStack.of(IndustrialFurnace.ENRICHER_CONTROLLER.get());
        enriching = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "enriching"), enricher);
        registry.addCategory(enriching);
        registry.addWorkstation(enriching, enricher);
        for (EnrichingRecipe recipe : registry.getRecipeManager()
                .m_44013_(IndustrialFurnace.ENRICHING_TYPE.get())) {
            if (!recipe.ingredient().m_43947_()) {
                registry.addRecipe(new EnrichingEmiRecipe(recipe));
            }
        }
        EmiRecipeCategory enricherStructure = new EmiRecipeCategory(
                new ResourceLocation("industrialfurnace", "enricher_structure"), enricher);
        registry.addCategory(enricherStructure);
        registry.addWorkstation(enricherStructure, enricher);
        registry.addRecipe(new FurnaceStructureEmiRecipe(
                enricherStructure, IndustrialFurnace.ENRICHER_CONTROLLER.get(), "/enricher_structure"));

        // Every vanilla smelting recipe that passes the check is listed again as an industrial
        // batch.
        for (SmeltingRecipe recipe : registry.getRecipeManager().m_44013_(RecipeType.f_44108_)) {
            // The size check comes first because IndustrialSmeltingEmiRecipe reads index 0 of the
            // ingredient list.
            if (!recipe.m_7527_().isEmpty() && !recipe.m_7527_().get(0).m_43947_()) {
                registry.addRecipe(new IndustrialSmeltingEmiRecipe(recipe));
            }
        }
    }
}
