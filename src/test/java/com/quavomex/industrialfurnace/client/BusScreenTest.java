/*
 * Tests the bus screens with a Host booted with AE2. open places a bus at POS, puts five items in
 * hotbar slot 0 and right-clicks the bus. click then drives the server player's menu, and frame
 * with find checks the client's draw events. The tests cover shift-clicking into and out of an
 * input bus, an output bus refusing insertion and closing when broken, and an ME input bus that
 * takes only encoded patterns and draws ghost icons, hint text and a tooltip.
 */
package com.quavomex.industrialfurnace.client;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.compat.ae2.AeCompat;
import com.quavomex.industrialfurnace.content.PortBlockEntity;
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
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 13: the bus screens (panel at 125, 37); ae2 loaded for the ME input bus. */
class BusScreenTest {
    static final BlockPos POS = new BlockPos(0, 1, 0);
    final Host h = Host.boot("ae2");
    final Minecraft mc = Minecraft.m_91087_();

    @Test
    void inputBusOpensAndShiftClicksBothWays() {
        open(IndustrialFurnace.INPUT_BUS.get());
        assertInstanceOf(BusScreen.class, mc.screen);
        // 45 = the player's 36 slots plus 9 bus slots, so menu slots 0-8 are the bus and 36 is
        // hotbar slot 0.
        assertEquals(45, h.clientPlayer.containerMenu.f_38839_.size());
        List<Event> ev = frame(0, 0);
        // the title is centred: (176 - 94) / 2
        find(ev, "TEXT", "text", "Furnace Input Bus", "x", 41, "y", 6);
        find(ev, "TEXT", "text", "Inventory", "x", 8, "y", 72);
        // hotbar slot 0 (menu slot 36) shift-clicks into the bus, seen by the client menu and screen
        click(36, ClickType.QUICK_MOVE);
        // The tick carries the server change to the client menu read next.
        h.tick();
        assertEquals(5, h.clientPlayer.containerMenu.f_38839_.get(0).m_7993_().m_41613_());
        find(frame(0, 0), "ITEM", "item", "minecraft:iron_ore", "x", 62, "y", 17);
        // and back out, into the player's slots from the end (hotbar slot 8)
        click(0, ClickType.QUICK_MOVE);
        assertEquals(5, h.player.m_150109_().m_8020_(8).m_41613_());
    }

    @Test
    void outputBusRefusesInsertionAndClosesWhenBroken() {
        open(IndustrialFurnace.OUTPUT_BUS.get());
        click(36, ClickType.QUICK_MOVE);
        // A pick-up then a drop onto bus slot 0 tries the second insertion route; after both, bus
        // slot 0 must still be empty.
        click(36, ClickType.PICKUP);
        click(0, ClickType.PICKUP);
        assertTrue(bus().items().getStackInSlot(0).m_41619_());
        // Putting the cursor stack back restores the 5 items to hotbar slot 0.
        click(36, ClickType.PICKUP);
        assertEquals(5, h.player.m_150109_().m_8020_(0).m_41613_());
        // Breaking the bus while its screen is open must close both the client screen and the
        // server menu after one tick.
        h.breakBlock(POS);
        h.tick();
        assertNull(mc.screen);
        assertNull(h.player.containerMenu);
    }

    @Test
    void meInputBusShowsPatternOverlayHintsAndTakesOnlyPatterns() {
        open(AeCompat.ME_INPUT_BUS.get());
        // Hotbar slot 1 is menu slot 37, which the second shift-click below moves.
        h.player.m_150109_().m_6836_(1, PatternDetailsHelper.encodeProcessingPattern(new GenericStack[]{new GenericStack(AEItemKey.of(Items.f_151050_), 1)},
                new GenericStack[]{new GenericStack(AEItemKey.of(Items.f_42416_), 1)}));
        // iron ore is refused, the pattern taken
        click(36, ClickType.QUICK_MOVE);
        click(37, ClickType.QUICK_MOVE);
        h.tick();
        // The refused stack is still 5 in hotbar slot 0.
        assertEquals(5, h.player.m_150109_().m_8020_(0).m_41613_());
        assertTrue(PatternDetailsHelper.isEncodedPattern(bus().menuItems().getStackInSlot(0)));
        // hovering empty slot 1: tinted ghost icons over the 8 empty slots, hint lines, slot hint
        List<Event> ev = frame(125 + 81, 37 + 18);
        // 8 = nine bus slots minus the one now holding the pattern.
        assertEquals(8, ev.stream().filter(e -> Boolean.TRUE.equals(e.get("fake"))).count());
        assertEquals(8, ev.stream().filter(e -> Integer.valueOf(0xa08b8b8b).equals(e.get("argb"))).count());
        find(ev, "ITEM", "item", "ae2:processing_pattern", "x", 125 + 80, "y", 37 + 17, "fake", true);
        find(ev, "TEXT", "text", "Encoded", "x", 6, "y", 22);
        find(ev, "TEXT", "text", "go here", "x", 6, "y", 46);
        find(ev, "TOOLTIP", "lines", List.of("Put an encoded pattern here"));
        // over the filled slot only the item's own tooltip shows
        assertEquals(1, frame(125 + 63, 37 + 18).stream().filter(e -> e.kind().equals("TOOLTIP")).count());
    }

    /**
     * Ticks once after setup so the client sees the block, then again after the right-click so the
     * screen is open before a test starts.
     */
    private void open(Block bus) {
        h.place(POS, bus.m_49966_());
        h.player.m_150109_().m_6836_(0, new ItemStack(Items.f_41834_, 5));
        h.tick();
        h.use(POS, Direction.UP);
        h.tick();
    }

    /**
     * Always clicks with button 0 on the server-side player's menu.
     */
    private void click(int slot, ClickType type) {
        h.player.containerMenu.clicked(slot, 0, type, h.player);
    }

    private PortBlockEntity bus() {
        return (PortBlockEntity) h.level.m_7702_(POS);
    }

    private static List<Event> frame(int mouseX, int mouseY) {
        // Renders the open screen with the mouse at the given screen coordinates and returns the
        // drawn events.
        return Minecraft.m_91087_().renderScreen(mouseX, mouseY, 0);
    }

    // some drawn event of that kind has these values (compared as text)
    private static void find(List<Event> ev, String kind, Object... kv) {
        // kv is read in key, value pairs: a trailing odd value is ignored, and a key the event
        // lacks compares as the text "null". The failure message lists the kind and the pairs.
        assertTrue(ev.stream().anyMatch(e -> e.kind().equals(kind) && IntStream.range(0, kv.length / 2)
                .allMatch(i -> String.valueOf(kv[2 * i + 1]).equals(String.valueOf(e.get((String) kv[2 * i]))))), kind + Arrays.toString(kv));
    }
}
