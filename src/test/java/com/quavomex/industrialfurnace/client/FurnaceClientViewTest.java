/*
 * Tests what the client learns and draws for a formed machine. build makes a 3x3x3 cube at a given
 * x, forms it with a right-click and puts energy into the energy port from the west. feed inserts
 * items into the input bus from above. The tests read the client block entity's formed flag,
 * ClientPort list and LIT state, render it through the block entity dispatcher, and check which
 * models are drawn, their pose matrices and light. The sound tests read SOUND events from DrawLog:
 * the working loop must play once, fade, stop on the same instance, restart, and play again after
 * Host.reload.
 */
package com.quavomex.industrialfurnace.client;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlock;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlockEntity;
import com.quavomex.industrialfurnace.content.PortKind;
import java.util.List;
import net.minecraft.client.DrawLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher.Frame;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 16 and 17: the client learns a machine's formed state and ports, draws its body, and plays its loop. */
class FurnaceClientViewTest {
    // A 3x3x3 cube with the controller (facing north) at its front centre; each test uses its own x.
    private static BlockPos build(Host h, int x, Block controller) {
        // The controller sits at z = 0; the cube's centre is one block behind it at z = 1.
        BlockPos c = new BlockPos(x, 1, 0), center = c.m_7918_(0, 0, 1);
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1)))
            if (!p.equals(center)) h.place(p, IndustrialFurnace.CASING.get().m_49966_());
        // Set to Direction.NORTH so the front faces out of the cube's north side.
        h.place(c, controller.m_49966_().m_61124_(FurnaceControllerBlock.f_54117_, Direction.NORTH));
        // Energy port on the west face, input bus on top, output bus on the bottom, all centred.
        h.place(center.m_7918_(-1, 0, 0), IndustrialFurnace.ENERGY_PORT.get().m_49966_());
        h.place(center.m_7918_(0, 1, 0), IndustrialFurnace.INPUT_BUS.get().m_49966_());
        h.place(center.m_7918_(0, -1, 0), IndustrialFurnace.OUTPUT_BUS.get().m_49966_());
        h.tick(); // the client sees the unformed controller first
        h.use(c, Direction.NORTH); // the player's right-click checks the cube
        // Closes the screen the right-click opened so later steps run with no menu open.
        h.closeMenu();
        // a cable west of the energy port
        h.level.m_7702_(center.m_7918_(-1, 0, 0)).getCapability(ForgeCapabilities.ENERGY, Direction.WEST)
                .ifPresent(e -> e.receiveEnergy(20_000, false));
        return c;
    }

    // a pipe above the input bus
    private static void feed(Host h, BlockPos c, Item item, int n) {
        // c + (0, 1, 1) is the input bus above the centre.
        h.level.m_7702_(c.m_7918_(0, 1, 1)).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP)
                .ifPresent(i -> i.insertItem(0, new ItemStack(item, n), false));
    }

    private static FurnaceControllerBlockEntity client(Host h, BlockPos c) {
        return (FurnaceControllerBlockEntity) h.clientLevel.m_7702_(c);
    }

    private static Frame render(FurnaceControllerBlockEntity be, float pt) {
        return Minecraft.m_91087_().getBlockEntityRenderDispatcher().render(be, pt, new Vec3(0, 3, -6), null, false);
    }

    private static List<DrawLog.Event> models(Frame f, ResourceLocation id) {
        // Keeps only MODEL events whose modelId equals id exactly.
        return f.events().stream().filter(e -> e.kind().equals("MODEL") && id.equals(e.get("modelId"))).toList();
    }

    private static Vector3f at(DrawLog.Event model, float x, float y, float z) {
        // Maps a model-space point through the event's pose, so tests can check where unit-cube
        // points land in controller-local space.
        return ((Matrix4f) model.get("pose")).transformPosition(x, y, z, new Vector3f());
    }

    @Test
    void formedWorkingCrusherReachesClientAndDrawsBodyRollersGearAndDecals() {
        Host h = Host.boot();
        BlockPos c = build(h, 0, IndustrialFurnace.CRUSHER_CONTROLLER.get());
        feed(h, c, Items.f_41834_, 8);
        h.tick(3);
        FurnaceControllerBlockEntity be = client(h, c);
        assertTrue(be.isFormedOnClient());
        // The ports are listed energy, input, output; a later test reads index 3 for a port added
        // afterwards.
        assertEquals(List.of(new FurnaceControllerBlockEntity.ClientPort(c.m_7918_(-1, 0, 1), PortKind.ENERGY),
                new FurnaceControllerBlockEntity.ClientPort(c.m_7918_(0, 1, 1), PortKind.INPUT),
                new FurnaceControllerBlockEntity.ClientPort(c.m_7918_(0, -1, 1), PortKind.OUTPUT)), be.clientPorts());
        assertTrue(be.m_58900_().m_61143_(FurnaceControllerBlock.LIT));

        // Light stored for the block just west of the energy port; the port's decal must take this
        // value.
        LevelRenderer.LIGHT.put(c.m_7918_(-2, 0, 1), 0x700050); // beyond the energy port's west face
        // Two partial ticks, 0 and 0.5, so the poses of moving parts can be compared.
        Frame f = render(be, 0f), g = render(be, 0.5f);
        assertTrue(f.drawn());
        DrawLog.Event body = models(f, FormedFurnaceRenderer.CRUSHER_BODY).get(0);
        assertTrue((Boolean) body.get("registered"));
        // the model's unit cube spans the 3x3x3 cube (controller-local: x -1..2, y -1..2, z 0..3)
        assertTrue(at(body, 0, 0, 0).equals(new Vector3f(-1, -1, 0), 1e-4f));
        assertTrue(at(body, 1, 1, 1).equals(new Vector3f(2, 2, 3), 1e-4f));
        assertEquals(2, models(f, FormedFurnaceRenderer.CRUSHER_ROLLER).size());
        assertEquals(1, models(f, FormedFurnaceRenderer.CRUSHER_GEAR).size());
        // moving parts turn with time while working
        assertNotEquals(models(f, FormedFurnaceRenderer.CRUSHER_ROLLER).get(0).get("pose"),
                models(g, FormedFurnaceRenderer.CRUSHER_ROLLER).get(0).get("pose"));
        assertNotEquals(models(f, FormedFurnaceRenderer.CRUSHER_GEAR).get(0).get("pose"),
                models(g, FormedFurnaceRenderer.CRUSHER_GEAR).get(0).get("pose"));
        DrawLog.Event energy = models(f, FormedFurnaceRenderer.DECALS.get(PortKind.ENERGY)).get(0);
        assertEquals(0x700050, energy.get("light"));
        // the decal's north (model z = 0) side lies on the port's outer west face, x = -1 in local space
        assertEquals(-1f, at(energy, 0.5f, 0.5f, 0f).x, 1e-4f);
        assertEquals(1, models(f, FormedFurnaceRenderer.DECALS.get(PortKind.INPUT)).size());
        assertEquals(1, models(f, FormedFurnaceRenderer.DECALS.get(PortKind.OUTPUT)).size());
    }

    @Test
    void furnaceGlowsOnlyWhileLitAndClientFollowsPortsAndUnforming() {
        Host h = Host.boot();
        BlockPos c = build(h, 10, IndustrialFurnace.CONTROLLER.get());
        // One extra tick before the idle render, with nothing fed yet.
        h.tick();
        FurnaceControllerBlockEntity be = client(h, c);
        Frame idle = render(be, 0f);
        assertEquals(1, models(idle, FormedFurnaceRenderer.BODY).size());
        // No glow while idle.
        assertTrue(models(idle, FormedFurnaceRenderer.GLOW).isEmpty());
        feed(h, c, Items.f_151050_, 8);
        h.tick(2);
        List<DrawLog.Event> glow = models(render(be, 0f), FormedFurnaceRenderer.GLOW);
        assertEquals(1, glow.size());
        // 0xF000F0 is full block and sky light, so the glow is drawn at full brightness.
        assertEquals(0xF000F0, glow.get(0).get("light"));

        // a port added to the formed machine reaches the client at the next check
        h.place(c.m_7918_(1, 0, 1), IndustrialFurnace.FLUID_PORT.get().m_49966_());
        h.use(c, Direction.NORTH);
        h.tick();
        assertEquals(new FurnaceControllerBlockEntity.ClientPort(c.m_7918_(1, 0, 1), PortKind.FLUID),
                be.clientPorts().get(3));
        // breaking a wall unforms the machine on the client too: nothing is drawn
        h.breakBlock(c.m_7918_(1, 1, 1));
        h.tick();
        assertFalse(be.isFormedOnClient());
        assertTrue(render(be, 0f).events().stream().noneMatch(e -> e.kind().equals("MODEL")));
    }

    @Test
    void workingLoopStartsOnceFadesOutStopsAndRestarts() {
        Host h = Host.boot();
        BlockPos c = build(h, 20, IndustrialFurnace.CONTROLLER.get());
        feed(h, c, Items.f_151050_, 8); // one batch of 100 ticks
        // Clears the log so only sounds from the ticks below are counted.
        DrawLog.clear();
        h.tick(30);
        List<DrawLog.Event> plays = sounds("play");
        assertEquals(1, plays.size());
        DrawLog.Event play = plays.get(0);
        assertEquals(IndustrialFurnace.FURNACE_WORKING.getId(), play.get("event"));
        // The sound sits at the cube's centre block, (x + 0.5, 1.5, 1.5), and loops.
        assertEquals(List.of(c.m_123341_() + 0.5, 1.5, 1.5, true), List.of(play.get("x"), play.get("y"), play.get("z"), play.get("looping")));
        // After 30 working ticks the last tick reports a raw volume of 0.5.
        assertEquals(0.5f, (Float) last("tick").get("rawVolume"), 1e-4f);

        // 30 + 90 = 120 ticks, past the 100-tick batch.
        h.tick(90); // the batch ends: LIT goes off and the loop fades
        assertFalse(client(h, c).m_58900_().m_61143_(FurnaceControllerBlock.LIT));
        List<DrawLog.Event> stops = sounds("stop");
        assertEquals(1, stops.size());
        assertSame(play.get("instance"), stops.get(0).get("instance"));
        // No sound is left ticking once the loop stops.
        assertTrue(Minecraft.m_91087_().m_91106_().ticking.isEmpty());
        List<DrawLog.Event> ticks = sounds("tick");
        float v = (Float) ticks.get(ticks.size() - 1).get("rawVolume");
        // The last tick before the stop is quiet but not silent: 0 < v ≤ 0.05.
        assertTrue(v > 0f && v <= 0.05f + 1e-4f, "faded before stopping: " + v);

        feed(h, c, Items.f_151050_, 8); // works again: a fresh loop starts
        h.tick(5);
        // The log was not cleared after the first play, so two plays mean exactly one new loop.
        assertEquals(2, sounds("play").size());
    }

    @Test
    void workingLoopPlaysAgainAfterRejoiningTheWorld() {
        Host h = Host.boot();
        BlockPos c = build(h, 30, IndustrialFurnace.CONTROLLER.get());
        feed(h, c, Items.f_151050_, 8);
        h.tick(5);
        Host rejoined = h.reload(); // the world change stops every sound without telling the loop
        DrawLog.clear();
        rejoined.tick(25); // the loaded controller finds its cube again at its next check
        assertTrue(client(rejoined, c).m_58900_().m_61143_(FurnaceControllerBlock.LIT));
        assertEquals(1, sounds("play").size());
    }

    private static List<DrawLog.Event> sounds(String action) {
        // SOUND events of one action, in logged order.
        return DrawLog.of("SOUND").stream().filter(e -> action.equals(e.get("action"))).toList();
    }

    private static DrawLog.Event last(String action) {
        // Throws if no event of that action was logged.
        List<DrawLog.Event> l = sounds(action);
        return l.get(l.size() - 1);
    }
}
