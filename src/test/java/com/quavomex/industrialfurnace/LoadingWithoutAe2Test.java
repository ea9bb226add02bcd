/*
 * Boots a Host with no mods named and checks that the ME input bus id resolves only to the
 * registry's default item and that the furnace tab lists neither ME bus.
 */
package com.quavomex.industrialfurnace;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 2 without AE2: the ME buses are neither registered nor listed. */
class LoadingWithoutAe2Test {
    @Test
    void meBusesStayOutWithoutAe2() {
        Host.boot();
        assertSame(Items.f_41852_, ForgeRegistries.ITEMS.getValue(new ResourceLocation(IndustrialFurnace.MOD_ID, "me_input_bus")));
        var tab = LoadingTest.ids(IndustrialFurnace.TAB.get().buildContents());
        // 15 is the 17 entries LoadingTest expects minus the two ME buses.
        assertEquals(15, tab.size());
        assertFalse(tab.contains("me_output_bus"));
    }
}
