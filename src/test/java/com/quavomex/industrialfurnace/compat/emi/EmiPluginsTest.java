/*
 * Boots a Host with EMI loaded and checks what EMI's registry holds after the mod's plugins run:
 * the category set, each category's workstation, the recipe count per category, and that every
 * recipe page fits inside its display size. The helpers page, slots, texts and lines turn a recipe
 * id into a WidgetGroup and flatten its slot stacks, text widgets and tooltips into strings that
 * are compared with literals. The last test rebuilds the client recipe manager from a recipe sync
 * and calls EmiReloadManager.reload. Later page lookups then read that reloaded registry. The host
 * field is per instance, and JUnit Jupiter creates a new instance for each test by default, so
 * each test boots its own Host.
 */
package com.quavomex.industrialfurnace.compat.emi;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.creative.CreativeForge;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.FillingArrowWidget;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.TextWidget;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.registry.EmiRegistryImpl;
import dev.emi.emi.runtime.EmiReloadManager;
import dev.emi.emi.widget.WidgetGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.DrawLog;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 28: with EMI loaded, joining the world runs both plugins; their pages lay out and the structure preview cycles. */
class EmiPluginsTest {
    /**
     * Boots with only EMI among the optional mods, so the registry read below is the one built
     * while joining the world.
     */
    private final Host host = Host.boot("emi");

    @Test
    void joiningTheWorldShowsEveryRecipeTypeInItsCategoryWithItsWorkstation() {
        // A static field holding the registry of the most recent reload, which booting the host
        // has just filled.
        EmiRegistryImpl reg = EmiReloadManager.registry;
        RecipeManager rm = host.clientLevel.m_7465_();
        Map<String, RecipeType<?>> types = Map.of("industrial_smelting", RecipeType.f_44108_,
                "crushing", IndustrialFurnace.CRUSHING_TYPE.get(), "infusing", IndustrialFurnace.INFUSING_TYPE.get(),
                "compressing", IndustrialFurnace.COMPRESSING_TYPE.get(), "enriching", IndustrialFurnace.ENRICHING_TYPE.get(),
                "forging", CreativeForge.FORGING.get());
        // category -> its workstation; each machine also has a one-page structure preview category
        Map<String, String> workstations = Map.ofEntries(Map.entry("minecraft:smelting", "furnace_controller"),
                Map.entry("industrialfurnace:industrial_smelting", "furnace_controller"),
                Map.entry("industrialfurnace:furnace_structure", "furnace_controller"),
                Map.entry("industrialfurnace:crushing", "crusher_controller"), Map.entry("industrialfurnace:crusher_structure", "crusher_controller"),
                Map.entry("industrialfurnace:infusing", "infuser_controller"), Map.entry("industrialfurnace:infuser_structure", "infuser_controller"),
                Map.entry("industrialfurnace:compressing", "compressor_controller"), Map.entry("industrialfurnace:compressor_structure", "compressor_controller"),
                Map.entry("industrialfurnace:enriching", "enricher_controller"), Map.entry("industrialfurnace:enricher_structure", "enricher_controller"),
                Map.entry("industrialfurnace:forging", "forge_controller"), Map.entry("industrialfurnace:forge_structure", "forge_builder"));
        // Together with the workstation lookup below, this pins the set: an id missing from the
        // map looks up null, which no workstation path equals, so with 13 entries there must be
        // exactly these 13 categories.
        assertEquals(workstations.size(), reg.categories.size());
        for (var c : reg.categories) {
            String id = c.getId().toString(), path = c.getId().m_135815_();
            // Only the path of the first stack of some workstation is compared, not its namespace.
            // The id is the failure message.
            assertTrue(reg.workstations.get(c).stream().anyMatch(w -> w.getEmiStacks().get(0).getId().m_135815_()
                    .equals(workstations.get(id))), id);
            // A structure category holds exactly one preview page. Any other category must show as
            // many recipes as the client's RecipeManager has of the type mapped from its path,
            // e.g. "crushing" counts recipes of CRUSHING_TYPE.
            int expected = path.endsWith("_structure") ? 1 : (int) rm.getRecipes().stream().filter(r -> r.m_6671_() == types.get(path)).count();
            assertEquals(expected, reg.getRecipes(c).size(), id);
        }
        // EMI shows each page at its display size: every widget sits inside it, outputs belong to the recipe.
        for (EmiRecipe r : reg.recipes) {
            // Building the group lays the recipe out at its display size, and g.width and g.height
            // are those bounds.
            WidgetGroup g = new WidgetGroup(r);
            assertFalse(g.widgets.isEmpty(), r.getId().toString());
            for (Widget w : g.widgets) {
                var b = w.getBounds();
                // Each widget's rectangle must lie inside [0, width] by [0, height]. The message
                // names the recipe and the widget.
                assertTrue(b.x() >= 0 && b.y() >= 0 && b.x() + b.width() <= g.width && b.y() + b.height() <= g.height, r.getId() + " " + w);
            }
            // Large slots are the output slots, and each must name this recipe as its own so that
            // EMI links the output back to the page.
            assertTrue(g.widgets(SlotWidget.class).stream().filter(SlotWidget::isLarge).allMatch(s -> s.getRecipe() == r));
            // No input may be an empty ingredient; the last test shows recipes that would produce
            // one being left out or trimmed.
            assertFalse(r.getInputs().stream().anyMatch(EmiIngredient::isEmpty), r.getId().toString());
        }
    }

    @Test
    void pagesShowBatchesChanceFluidsEnergyAndStructureCounts() {
        // Ids starting with a slash are EMI's generated ids of the form /type/namespace/path under
        // the mod's namespace.
        WidgetGroup crush = page("/crushing/industrialfurnace/crushing_gravel");
        // Slots list inputs first, then outputs, and amounts are per batch: 8 gravel in, 8 sand
        // and up to 1 flint out.
        assertEquals("[minecraft:gravel x8, minecraft:sand x8, minecraft:flint x1]", slots(crush));
        SlotWidget flint = crush.widgets(SlotWidget.class).get(2);
        // The secondary output carries its chance as a float, 0.1 for 10%, and the slot tooltip
        // renders it as a percentage.
        assertEquals(0.1f, flint.getStack().getChance());
        assertTrue(lines(flint.getTooltip(0, 0)).contains("10% chance"));
        FillingArrowWidget arrow = crush.widgets(FillingArrowWidget.class).get(0);
        // The arrow time is in milliseconds: 5000 ms is 5.0 s, or 100 ticks at 20 ticks a second.
        assertEquals(5000, arrow.getTime());
        assertEquals("[Crushing: 5.0 s]", lines(arrow.getTooltip(0, 0)).toString());
        assertEquals("[6000 FE]", texts(crush)); // 100 ticks at the crusher's 60 FE/t

        WidgetGroup infuse = page("/infusing/industrialfurnace/infusing_white_concrete");
        assertEquals("[minecraft:white_concrete_powder x8, minecraft:water x800, minecraft:white_concrete x8]", slots(infuse));
        assertEquals(2, infuse.recipe.getInputs().size());
        // Slot 1 is the fluid medium, 800 mB, which is 100 mB a unit times a batch of 8.
        assertEquals("[Water, 800 mB]", lines(infuse.widgets(SlotWidget.class).get(1).getTooltip(0, 0)).toString());

        // An id without a slash is the recipe's own path in the mod's namespace.
        WidgetGroup forge = page("forging_iron_ingot_from_raw_iron");
        assertEquals("[minecraft:raw_iron x4, minecraft:flint x1, minecraft:lava x1000, minecraft:iron_ingot x8]", slots(forge));
        // 10 s is 200 ticks, and 200 ticks at 200 FE/t is 40000 FE, shown as 40.0k.
        assertEquals("[Energy: 40.0k FE, 10 s at 200 FE/t]", texts(forge));
        assertEquals("[minecraft:iron_ingot x9, minecraft:iron_block x1]", slots(page("forging_iron_block")));

        // The empty kind is the furnace, whose controller is furnace_controller. The others reuse
        // their prefix, e.g. crusher_ gives crusher_controller.
        for (String kind : List.of("", "crusher_", "infuser_", "compressor_", "enricher_")) {
            WidgetGroup s = page("/" + kind + "structure");
            // Each small structure is a hollow 3x3x3 cube of 26 blocks: 22 casing, the controller
            // and three ports.
            assertEquals("[industrialfurnace:" + (kind.isEmpty() ? "furnace_" : kind) + "controller x1, industrialfurnace:furnace_casing x22, "
                    + "industrialfurnace:furnace_energy_port x1, industrialfurnace:furnace_input_bus x1, industrialfurnace:furnace_output_bus x1]", slots(s));
            // Structure previews are not real recipes, so they must stay out of EMI's recipe tree.
            assertFalse(s.recipe.supportsRecipeTree());
        }
        // 7x7x7 shell: 68 frame (the 12 edges) + 150 face blocks, and the core inside
        assertEquals("[industrialfurnace:forge_frame x68, industrialfurnace:forge_casing x97, industrialfurnace:forge_output_port x2, "
                + "industrialfurnace:forge_input_port x2, industrialfurnace:forge_energy_port x2, industrialfurnace:forge_controller x1, "
                + "industrialfurnace:forge_glass x36, industrialfurnace:forge_core x1, industrialfurnace:forge_vent x10]", slots(page("/forge_structure")));
    }

    @Test
    void clickingTheStructureCyclesItsLayersAndDrawsOnlyTheChosenOne() {
        // The furnace's structure preview, whose render and click state persist in this group
        // across the loop.
        WidgetGroup furnace = page("/structure");
        List<String> seen = new ArrayList<>();
        // Five renders with a click after each: all layers, then layers 1, 2 and 3, then back to
        // all, which shows that the cycle wraps.
        for (int click = 0; click <= 4; click++) {
            // Cleared before each render so that the BLOCK entries counted belong to this render
            // only.
            DrawLog.clear();
            furnace.render(new GuiGraphics(), 10, 10, 0);
            List<String> drawn = DrawLog.of("BLOCK").stream()
                    .map(e -> ForgeRegistries.BLOCKS.getKey(((BlockState) e.get("blockState")).m_60734_()).m_135815_()).toList();
            // Records the tooltip's first line, how many blocks were drawn, and the non-casing
            // blocks in draw order.
            seen.add(lines(furnace.tooltip(10, 10)).get(0) + " " + drawn.size() + " " + drawn.stream().filter(b -> !b.equals("furnace_casing")).toList());
            // The click must report itself handled, or EMI would pass it on.
            assertTrue(furnace.click(10, 10, 0));
        }
        // The layers draw 9, 8 and 9 blocks, because the middle layer has the hollow centre;
        // together they make the 26 of the full view.
        assertEquals(List.of("All layers 26 [furnace_output_bus, furnace_energy_port, furnace_controller, furnace_input_bus]",
                "Layer 1 of 3 9 [furnace_output_bus]", "Layer 2 of 3 8 [furnace_energy_port, furnace_controller]",
                "Layer 3 of 3 9 [furnace_input_bus]", "All layers 26 [furnace_output_bus, furnace_energy_port, furnace_controller, furnace_input_bus]"), seen);
        // The forge's preview has 7 layers; its bottom one is a full 7x7 floor.
        WidgetGroup forge = page("/forge_structure");
        // One click moves from the full view to layer 1.
        forge.click(10, 10, 0);
        DrawLog.clear();
        forge.render(new GuiGraphics(), 10, 10, 0);
        assertEquals("Layer 1 of 7", lines(forge.tooltip(10, 10)).get(0));
        // 49 is the bottom layer's 7 by 7 blocks.
        assertEquals(49, DrawLog.of("BLOCK").size());
    }

    @Test
    void packRecipesThatMatchNothingAreLeftOutAndAnUnknownFluidMediumIsDropped() {
        // A pack's recipes reach the client through the recipe sync (a tag with no items arrives as no items); EMI then reloads.
        List<Recipe<?>> recipes = new ArrayList<>(host.level.m_7465_().getRecipes());
        // none is a tag ingredient whose tag matches no items, so after the sync it holds nothing.
        String none = "{\"tag\":\"pack:nothing\"}", result = "\"result\":{\"item\":\"minecraft:sand\"}";
        recipes.add(read("minecraft:smelting", "pack:smelt_none", "{\"ingredient\":" + none + "," + result + "}"));
        recipes.add(read("industrialfurnace:crushing", "pack:crush_none", "{\"ingredient\":" + none + "," + result + "}"));
        // Here the base ingredient is valid but the solid additive is the empty tag.
        recipes.add(read("industrialfurnace:infusing", "pack:no_additive", "{\"ingredient\":{\"item\":\"minecraft:dirt\"},\"additive\":" + none + "," + result + "}"));
        // An unregistered fluid as the medium: the recipe stays, but its fluid input is dropped,
        // as the assertions below show.
        recipes.add(read("industrialfurnace:infusing", "pack:odd_fluid", "{\"ingredient\":{\"item\":\"minecraft:dirt\"},"
                + "\"additive_fluid\":{\"fluid\":\"pack:odd\",\"amount\":5}," + result + "}"));
        // The recipes pass through sendToClient and are loaded into the client level's recipe
        // manager, just as a pack's recipes arrive on joining.
        host.clientLevel.m_7465_().m_44024_(new RecipeManager(recipes).sendToClient().getRecipes());
        // Rebuilds the EMI registry from the client's recipes. page() reads
        // EmiReloadManager.registry, so it now sees this result.
        EmiRegistryImpl reg = EmiReloadManager.reload();
        for (String id : List.of("/smelting/pack/smelt_none", "/crushing/pack/crush_none", "/infusing/pack/no_additive")) {
            // EMI ids follow /type/namespace/path, so pack:smelt_none of smelting becomes
            // /smelting/pack/smelt_none. Recipes that match nothing must have no page.
            assertNull(reg.getRecipe(new ResourceLocation("industrialfurnace", id)), id);
        }
        WidgetGroup odd = page("/infusing/pack/odd_fluid");
        // Only the dirt remains as an input, since the unknown fluid is dropped.
        assertEquals(1, odd.recipe.getInputs().size());
        // The medium's slot still exists, showing an empty stack of amount 0, so the page layout
        // is unchanged.
        assertEquals("[minecraft:dirt x8, emi:empty x0, minecraft:sand x8]", slots(odd));
    }

    /**
     * Parses a recipe from JSON with the serializer registered under the type id, giving it the
     * given recipe id.
     */
    private static Recipe<?> read(String type, String id, String json) {
        return ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(type))
                .m_6729_(new ResourceLocation(id), JsonParser.parseString(json).getAsJsonObject());
    }

    // The page EMI shows for a recipe of the last reload (ids without a namespace are the mod's).
    private static WidgetGroup page(String id) {
        // The mod's namespace is always added, so a slash-prefixed EMI id and a plain recipe path
        // are both looked up under it.
        EmiRecipe r = EmiReloadManager.registry.getRecipe(new ResourceLocation("industrialfurnace", id));
        // Fails the test with the id when the page is missing, rather than building a group for
        // null.
        assertNotNull(r, id);
        return new WidgetGroup(r);
    }

    private static String slots(WidgetGroup g) {
        // Shows only the first stack of each slot's ingredient, so a tag appears as its first
        // member, with the ingredient's amount.
        return g.widgets(SlotWidget.class).stream().map(s -> s.getStack().getEmiStacks().get(0).getId() + " x" + s.getStack().getAmount()).toList().toString();
    }

    private static String texts(WidgetGroup g) {
        // Flattens each text widget to its plain string for comparison.
        return g.widgets(TextWidget.class).stream().map(t -> t.getText().getString()).toList().toString();
    }

    private static List<String> lines(List<?> tooltip) {
        // Each tooltip entry is flattened with toString, which is how the assertions compare
        // tooltip lines.
        return tooltip.stream().map(Object::toString).toList();
    }
}
