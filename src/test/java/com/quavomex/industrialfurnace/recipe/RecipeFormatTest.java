/*
 * Checks that every recipe the server loads from JSON reaches the client with the same type and
 * identical network bytes. It also checks that missing or out-of-range JSON fields fall back to
 * defaults or are clamped. write() serializes a recipe through the serializer it reports, json()
 * parses text with a given serializer under a fixed id, and client() fetches a recipe from the
 * client's recipe manager. A gas medium is also written to a buffer and read back.
 */
package com.quavomex.industrialfurnace.recipe;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.creative.recipe.ForgeRecipe;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.material.Fluids;
import org.junit.jupiter.api.Test;
import standin.Host;

class RecipeFormatTest {
    /**
     * Every recipe built in the second test gets this id; no test looks it up.
     */
    private static final ResourceLocation ID = new ResourceLocation("test", "r");

    /**
     * The cast is unchecked because the serializer is typed by a wildcard. It holds as long as
     * each recipe reports its own serializer.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> byte[] write(T r) {
        FriendlyByteBuf buf = FriendlyByteBuf.create();
        ((RecipeSerializer<T>) r.m_7707_()).m_6178_(buf, r);
        // Copies exactly the readable bytes, so two recipes compare equal only when the same
        // sequence was written.
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        return out;
    }

    private static <T extends Recipe<?>> T json(RecipeSerializer<T> s, String json) {
        // Gson's getAsJsonObject throws when the text is not a JSON object.
        return s.m_6729_(ID, JsonParser.parseString(json).getAsJsonObject());
    }

    private static Recipe<?> client(Host h, String path) {
        // orElseThrow fails the test with NoSuchElementException when the client does not know the
        // id.
        return h.clientLevel.m_7465_().m_44043_(new ResourceLocation("industrialfurnace", path)).orElseThrow();
    }

    @Test
    void everyModRecipeReadFromJsonReachesTheClientUnchanged() {
        Host h = Host.boot();
        RecipeManager server = h.level.m_7465_();
        // Equal counts plus a lookup for each server id rule out recipes missing from, or added
        // on, the client.
        assertEquals(server.getRecipes().size(), h.clientLevel.m_7465_().getRecipes().size());
        for (Recipe<?> r : server.getRecipes()) {
            Recipe<?> c = h.clientLevel.m_7465_().m_44043_(r.m_6423_()).orElseThrow();
            // Both sides must hold the very same registered type object.
            assertSame(r.m_6671_(), c.m_6671_());
            // Writing each side's copy and comparing the bytes catches any field the network read
            // drops or alters.
            assertArrayEquals(write(r), write(c), r.m_6423_() + " changed on the way");
        }
        CrushingRecipe gravel = (CrushingRecipe) client(h, "crushing_gravel");
        assertTrue(gravel.extra().m_150930_(Items.f_42484_) && gravel.extraChance() == 0.1F && gravel.time() == 100);
        ForgeRecipe forged = (ForgeRecipe) client(h, "forging_iron_ingot_from_raw_iron");
        assertTrue(forged.fluid.getAmount() == 1000 && forged.fluid.getFluid() == Fluids.f_76195_ && forged.inputs.get(0).count() == 4);
    }

    @Test
    void jsonDefaultsAndClamps() {
        // The returned host is unused. The test only needs a booted host before reading the
        // registry objects below.
        Host.boot();
        String gravel = "\"ingredient\": {\"item\": \"minecraft:gravel\"}, \"result\": {\"item\": \"minecraft:sand\"}";
        CrushingRecipe plain = json(IndustrialFurnace.CRUSHING_SERIALIZER.get(), "{" + gravel + "}");
        // Without an extra, the extra is empty, the chance is 0 and the time defaults to 100.
        assertTrue(plain.extra().m_41619_() && plain.extraChance() == 0F && plain.time() == 100);
        CrushingRecipe sure = json(IndustrialFurnace.CRUSHING_SERIALIZER.get(), "{" + gravel + ", \"extra\": {\"item\": \"minecraft:flint\"}}");
        assertEquals(1F, sure.extraChance(), "an extra without a chance always drops");

        // An ingredient count of 0 is raised to 1.
        EnrichingRecipe enriching = json(IndustrialFurnace.ENRICHING_SERIALIZER.get(), "{" + gravel + ", \"ingredient_count\": 0}");
        assertEquals(1, enriching.ingredientCount());
        assertEquals(100, enriching.time());

        // With the compressing serializer, additive count -2 becomes 1, fluid amount 0 becomes 1,
        // and the fluid is kept over the gas.
        InfusingRecipe both = json(IndustrialFurnace.COMPRESSING_SERIALIZER.get(), "{" + gravel + ", \"additive_count\": -2,"
                + "\"additive_fluid\": {\"fluid\": \"minecraft:water\", \"amount\": 0}, \"additive_gas\": {\"gas\": \"mekanism:oxygen\", \"amount\": 5}}");
        assertEquals(new InfusingRecipe.Medium(false, new ResourceLocation("minecraft:water"), 1), both.medium(), "fluid wins, amount at least 1");
        assertTrue(both.ingredientCount() == 1 && both.additiveCount() == 1 && both.time() == 100);
        // The InfusingRecipe class carries the compressing type when this serializer reads it.
        assertSame(IndustrialFurnace.COMPRESSING_TYPE.get(), both.m_6671_());
        // A gas medium crosses the network as well.
        InfusingRecipe gas = json(IndustrialFurnace.INFUSING_SERIALIZER.get(), "{" + gravel + ", \"additive_gas\": {\"gas\": \"mekanism:oxygen\", \"amount\": 50}}");
        FriendlyByteBuf buf = FriendlyByteBuf.create();
        IndustrialFurnace.INFUSING_SERIALIZER.get().m_6178_(buf, gas);
        // Reads back from the buffer just written. The first Medium field is true for this gas and
        // false for the fluid above.
        InfusingRecipe back = IndustrialFurnace.INFUSING_SERIALIZER.get().m_8005_(ID, buf);
        assertEquals(new InfusingRecipe.Medium(true, new ResourceLocation("mekanism:oxygen"), 50), back.medium());

        String forge = "{\"ingredients\": [{\"item\": \"minecraft:iron_ingot\"}], \"energy\": 1000, \"time\": 0, \"result\": {\"item\": \"minecraft:iron_block\"}";
        ForgeRecipe forging = json(CreativeForge.FORGING_SERIALIZER.get(), forge + "}");
        // A time of 0 is raised to 1, and a missing fluid field leaves the fluid empty.
        assertTrue(forging.time == 1 && forging.energyPerTick() == 1000 && forging.fluid.isEmpty());
        // An ingredient without a count defaults to 1.
        assertEquals(1, forging.inputs.get(0).count());
        // An unknown fluid id makes parsing fail with JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> json(CreativeForge.FORGING_SERIALIZER.get(),
                forge + ", \"fluid\": {\"fluid\": \"minecraft:lavaa\", \"amount\": 1}}"));
    }
}
