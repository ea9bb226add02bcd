/*
 * Builds a forge from its south layout around CORE, fills it through block capabilities, opens a
 * controller or port screen by using the block, and checks the events of one rendered screen
 * frame. frame() takes a mouse position, so hovering inside a panel yields a tooltip. find()
 * asserts that some event of a kind carries the given key-value pairs. Every screen check follows
 * a tick, so the menu sync has run first.
 */
package com.quavomex.industrialfurnace.creative.client;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;
import com.quavomex.industrialfurnace.creative.block.ForgeLayout;
import com.quavomex.industrialfurnace.creative.block.PortBlockEntity;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.client.DrawLog.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 24: forge controller (panel at 125, 60) and port (125, 37) screens, fed by menu sync. */
class ForgeScreenTest {
    static final BlockPos CORE = new BlockPos(0, 5, 0), CTL = CORE.m_7918_(0, -2, 3), IN = CORE.m_7918_(3, -2, 1),
            OUT = CORE.m_7918_(-3, -2, 1), EN = CORE.m_7918_(2, -2, 3);
    /**
     * JUnit creates a new instance for each test, so each test boots its own host.
     */
    final Host h = Host.boot();

    @Test
    void controllerScreenShowsTheRunningJob() {
        // Twelve calls of Integer.MAX_VALUE total 25,769,803,764 FE, shown as 25.77B. Nine items
        // and 300,000 mB of water go into the IN block.
        build(12, 9, 300_000);
        h.tick(25);
        h.use(CTL, Direction.SOUTH);
        h.tick();
        int p = ((ControllerBlockEntity) h.level.m_7702_(CTL)).progress();
        assertTrue(p > 0 && p < 100);
        // The mouse is at (12, 80) inside the panel at (125, 60), which produces the tooltip
        // checked last.
        List<Event> ev = frame(125 + 12, 60 + 80);
        find(ev, "TEXT", "text", "Formed", "x", 8, "y", 20, "color", 0x6ee678);
        // 12 x Integer.MAX_VALUE FE needs three of the four 16-bit words; the text is right-aligned
        find(ev, "TEXT", "text", "25.77B / 50.00B FE", "x", 168 - Minecraft.m_91087_().f_91062_.m_92895_("25.77B / 50.00B FE"), "y", 33);
        // x2 = 134 + 81 matches 158 * 25.77 / 50 = 81.4 rounded down, the same 158-pixel width the
        // progress bar uses below.
        find(ev, "GRADIENT", "y1", 60 + 44, "x2", 134 + 81);
        find(ev, "TEXT", "text", "Water: 300.0k mB", "x", 8, "y", 56);
        find(ev, "TEXT", "text", "Block of Iron", "x", 30, "y", 74);
        // For p > 0, (100 - p) / 20 is at most 4, so one padded digit always fits. For example, p
        // = 40 gives "40% (0:03 left)".
        find(ev, "TEXT", "text", p + "% (0:0" + (100 - p) / 20 + " left)", "x", 30, "y", 84, "color", 0x9fb8bc);
        // The bar ends at 134 + 158 * p / 100, so p = 40 gives 197.
        find(ev, "GRADIENT", "y1", 60 + 97, "x2", 134 + 158 * p / 100);
        find(ev, "TEXT", "text", "Cost: 200 FE/t", "x", 8, "y", 108);
        find(ev, "TOOLTIP", "lines", List.of("Block of Iron"));
    }

    @Test
    void controllerScreenShowsStallBlockAndErrorPosition() {
        // There is no water and no bulk energy. 1000 FE lasts only five ticks at 200 FE/t, so the
        // job stalls within the 25 ticks.
        build(0, 9, 0);
        energy(1000);
        h.tick(25);
        h.use(CTL, Direction.SOUTH);
        h.tick();
        List<Event> ev = frame(0, 0);
        find(ev, "TEXT", "text", "Stalled: needs 200 FE/t", "y", 84, "color", 0xff6070);
        // The stalled bar uses the text's red with full alpha on top.
        find(ev, "GRADIENT", "y1", 60 + 97, "argbTop", 0xFFff6070);
        // a finished job with every output slot taken is blocked, and blocked wins over stalled
        energy(100_000);
        for (BlockPos o : List.of(OUT, CORE.m_7918_(-3, -2, -1)))
            for (int i = 0; i < 18; i++) ((PortBlockEntity) h.level.m_7702_(o)).items.setStackInSlot(i, new ItemStack(Items.f_42329_, 64));
        h.tick(110);
        find(frame(0, 0), "TEXT", "text", "Output blocked", "y", 84, "color", 0xff6070);
        // a broken frame corner unforms it: the first bad cell, at its world position
        h.breakBlock(CORE.m_7918_(-3, -3, -3));
        h.tick(21);
        find(frame(0, 0), "TEXT", "text", "Frame needed at -3, 2, -3", "y", 20, "color", 0xff6070);
    }

    @Test
    void portScreenShowsFluidAndMovesItems() {
        build(0, 0, 300_000);
        h.player.m_150109_().m_6836_(0, new ItemStack(Items.f_151050_, 16));
        h.use(IN, Direction.EAST);
        h.tick();
        // The mouse at (8, 60) inside the panel at (125, 37) hovers the fluid bar, giving the
        // water tooltip.
        List<Event> ev = frame(125 + 8, 37 + 60);
        find(ev, "GRADIENT", "y1", 37 + 59, "x2", 133 + 93);
        find(ev, "TOOLTIP", "lines", List.of("Water", "300.0k / 512.0k mB"));
        // hotbar slot 0 (menu slot 45) shift-clicks into the port, and back to the hotbar's end
        h.player.containerMenu.clicked(45, 0, ClickType.QUICK_MOVE, h.player);
        h.tick();
        // The moved stack lands in the port's first slot, drawn at (8, 18).
        find(frame(0, 0), "ITEM", "item", "minecraft:raw_iron", "x", 8, "y", 18);
        // Quick-moving menu slot 0 returns the stack, and it ends in inventory slot 8.
        h.player.containerMenu.clicked(0, 0, ClickType.QUICK_MOVE, h.player);
        assertEquals(16, h.player.m_150109_().m_8020_(8).m_41613_());
        // an output port takes nothing from the player and shows no fluid bar
        h.use(OUT, Direction.WEST);
        h.tick();
        // Menu slot 53 is 45 + 8, the hotbar slot now holding the 16 items; the count stays 16.
        h.player.containerMenu.clicked(53, 0, ClickType.QUICK_MOVE, h.player);
        assertEquals(16, h.player.m_150109_().m_8020_(8).m_41613_());
        assertTrue(frame(0, 0).stream().noneMatch(e -> e.kind().equals("FILL")));
    }

    private void build(int energyCalls, int ingots, int water) {
        // Places each block of the south layout around CORE and ticks twice before filling.
        ForgeLayout.south(false).forEach((p, s) -> h.place(CORE.m_121955_(p), s));
        h.tick(2);
        for (int i = 0; i < energyCalls; i++) energy(Integer.MAX_VALUE);
        var be = h.level.m_7702_(IN);
        // Items go into slot 0 only when ingots > 0, but the fluid fill always runs, even for 0
        // mB. Both calls use a null side.
        if (ingots > 0) be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).ifPresent(c -> c.insertItem(0, new ItemStack(Items.f_42416_, ingots), false));
        be.getCapability(ForgeCapabilities.FLUID_HANDLER, null).ifPresent(f -> f.fill(new FluidStack(Fluids.f_76193_, water), FluidAction.EXECUTE));
    }

    private void energy(int fe) {
        // Uses a null side. ifPresent skips silently if EN has no energy capability, so a wrong
        // position shows only as later failures.
        h.level.m_7702_(EN).getCapability(ForgeCapabilities.ENERGY, null).ifPresent(e -> e.receiveEnergy(fe, false));
    }

    private static List<Event> frame(int mouseX, int mouseY) {
        return Minecraft.m_91087_().renderScreen(mouseX, mouseY, 0);
    }

    // some drawn event of that kind has these values (compared as text)
    private static void find(List<Event> ev, String kind, Object... kv) {
        // kv alternates keys and values, and an odd last element is ignored because kv.length / 2
        // rounds down. String.valueOf lets an int match any value with the same text, and lists
        // match by their toString.
        assertTrue(ev.stream().anyMatch(e -> e.kind().equals(kind) && IntStream.range(0, kv.length / 2)
                .allMatch(i -> String.valueOf(kv[2 * i + 1]).equals(String.valueOf(e.get((String) kv[2 * i]))))), kind + Arrays.toString(kv));
    }
}
