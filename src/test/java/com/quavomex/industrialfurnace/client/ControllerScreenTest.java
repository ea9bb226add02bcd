/*
 * Tests the machine controller screen. build surrounds the centre (0,2,0) with a 3x3x3 casing
 * cube: the controller at CTL on its north face, the energy port east, the input bus west and the
 * output bus on top. The tests open the screen by right-clicking CTL and compare the client's
 * drawn text, blits, fills, icons and tooltips with values read from the server ControllerMenu.
 * The second test walks the status line from a lone controller through "No energy" to "Idle".
 */
package com.quavomex.industrialfurnace.client;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.content.ControllerMenu;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.DrawLog.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 14: the machine controller screen (panel at 125, 69). */
class ControllerScreenTest {
    /**
     * CTL is the centre of the cube's north face (z = -1), EN the east face (x = 1) and IN the
     * west face (x = -1).
     */
    static final BlockPos CTL = new BlockPos(0, 2, -1), EN = new BlockPos(1, 2, 0), IN = new BlockPos(-1, 2, 0);
    final Host h = Host.boot();

    @Test
    void workingCrusherShowsSlotsBarsAndTooltips() {
        build(IndustrialFurnace.CRUSHER_CONTROLLER.get());
        h.use(CTL, Direction.NORTH);
        // 12 calls of 10,000 FE each, 120,000 FE in all.
        energy(12);
        h.level.m_7702_(IN).getCapability(ForgeCapabilities.ITEM_HANDLER, null).ifPresent(c -> c.insertItem(0, new ItemStack(Items.f_41834_, 8), false));
        h.tick(30);
        ControllerMenu server = (ControllerMenu) h.player.containerMenu;
        // Read from the server menu, these are the values the client screen must show.
        int e = server.energy(), p = server.progress(), max = server.maxProgress();
        // the energy's low 16 bits are above 0x7FFF: they travel as a negative short
        assertTrue(p > 0 && (e & 0x8000) != 0, e + " " + p);
        // The mouse is over the energy bar, so its tooltip is drawn.
        List<Event> ev = frame(125 + 10, 69 + 30);
        // Centred by font width: (176 - text width) / 2.
        find(ev, "TEXT", "text", "Industrial Crusher", "x", (176 - Minecraft.m_91087_().f_91062_.m_92895_("Industrial Crusher")) / 2, "y", 6);
        find(ev, "TEXT", "text", "Working", "x", 8, "y", 82, "color", 0xff207020);
        // Bar height is energy scaled to 52 px over a 200,000 FE capacity; for example e = 100,000
        // gives 100000 * 52 / 200000 = 26.
        find(ev, "BLIT", "u", 200f, "h", e * 52 / 200000);
        // Arrow width is p * 24 / max, capped at 24; for example p = 30 and max = 100 give 7.
        find(ev, "BLIT", "u", 176f, "v", 17f, "w", Math.min(24, p * 24 / max));
        // the ore in the base slot, the result in the big output frame, and the crusher's extra slot frame
        find(ev, "ITEM", "item", "minecraft:iron_ore", "x", 48, "y", 36);
        find(ev, "ITEM", "item", "minecraft:raw_iron", "x", 107, "y", 36);
        find(ev, "FILL", "x1", 125 + 102, "y1", 69 + 31, "x2", 125 + 128, "argb", 0xff8b8b8b);
        find(ev, "FILL", "x1", 125 + 134, "y1", 69 + 39, "x2", 125 + 152, "argb", 0xff8b8b8b);
        find(ev, "TOOLTIP", "lines", List.of(e + " / 200000 FE", "Uses 60 FE/t while working"));
        // The percentage and the seconds left at 20 ticks per second; for example p = 30 and max =
        // 100 give "30% ((100 - 30) / 20 = 3.5 s left)".
        find(frame(125 + 80, 69 + 40), "TOOLTIP", "lines", List.of(p * 100 / max + "% (" + String.format("%.1f", (max - p) / 20f) + " s left)"));
    }

    @Test
    void statusAndSlotsFollowProblemEnergyAndKind() {
        // A controller with no walls, so the screen reports incomplete walls.
        h.place(CTL, IndustrialFurnace.CONTROLLER.get().m_49966_());
        h.tick();
        h.use(CTL, Direction.NORTH);
        h.tick();
        List<Event> ev = frame(125 + 80, 69 + 40);
        find(ev, "TEXT", "text", "The walls are incomplete", "color", 0xffb02020);
        find(ev, "TEXT", "text", "Industrial Furnace");
        // panel, arrow outline, unlit flame: no energy or arrow fill, no tooltip; two slot frames
        find(ev, "BLIT", "u", 176f, "v", 34f);
        assertEquals(3, ev.stream().filter(x -> x.kind().matches("BLIT|TOOLTIP")).count());
        // Only the two slot frames use this fill colour.
        assertEquals(2, ev.stream().filter(x -> Integer.valueOf(0xff8b8b8b).equals(x.get("argb"))).count());
        // Rebuilding puts an infuser controller at CTL inside a complete cube.
        build(IndustrialFurnace.INFUSER_CONTROLLER.get());
        h.use(CTL, Direction.NORTH);
        h.tick();
        ev = frame(0, 0);
        find(ev, "TEXT", "text", "No energy");
        // the infuser's additive slot beside its base, with the "+"
        find(ev, "FILL", "x1", 125 + 49, "y1", 69 + 35, "argb", 0xff8b8b8b);
        find(ev, "TEXT", "text", "+", "x", 125 + 43, "y", 69 + 40);
        // 10,000 FE is enough to leave "No energy"; with no input the status becomes "Idle".
        energy(1);
        h.tick();
        find(frame(0, 0), "TEXT", "text", "Idle");
    }

    private void build(Block controller) {
        // Casing goes at each position the loop yields except the centre, which stays empty; CTL,
        // EN, IN and the top centre are then overwritten below.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-1, 1, -1), new BlockPos(1, 3, 1)))
            if (!p.equals(new BlockPos(0, 2, 0))) h.place(p, IndustrialFurnace.CASING.get().m_49966_());
        h.place(CTL, controller.m_49966_());
        h.place(EN, IndustrialFurnace.ENERGY_PORT.get().m_49966_());
        h.place(IN, IndustrialFurnace.INPUT_BUS.get().m_49966_());
        h.place(new BlockPos(0, 3, 0), IndustrialFurnace.OUTPUT_BUS.get().m_49966_());
        h.tick();
    }

    private void energy(int times10k) {
        for (int i = 0; i < times10k; i++)
            h.level.m_7702_(EN).getCapability(ForgeCapabilities.ENERGY, null).ifPresent(s -> s.receiveEnergy(10_000, false));
    }

    private static List<Event> frame(int mouseX, int mouseY) {
        return Minecraft.m_91087_().renderScreen(mouseX, mouseY, 0);
    }

    // some drawn event of that kind has these values (compared as text)
    private static void find(List<Event> ev, String kind, Object... kv) {
        assertTrue(ev.stream().anyMatch(e -> e.kind().equals(kind) && java.util.stream.IntStream.range(0, kv.length / 2)
                .allMatch(i -> String.valueOf(kv[2 * i + 1]).equals(String.valueOf(e.get((String) kv[2 * i]))))), kind + Arrays.toString(kv));
    }
}
