/*
 * Renders a formed forge controller on the client and checks the draw events: the bounds of the
 * solid geometry, the roof, the core and the absence of any outline. It then breaks a window block
 * and checks that nothing solid is drawn and that one outline box surrounds that block. A second
 * test feeds energy and items through hull blocks on the server and watches the client particles
 * tick by tick until the completion burst appears, then checks that the renderer draws the
 * finished item. formed() builds the hull, client() reads the client copy of the controller, and
 * render() with vertices() turns one render pass into vertex positions for each render type.
 */
package com.quavomex.industrialfurnace.creative.client;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.creative.block.ControllerBlock;
import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;
import java.util.List;
import net.minecraft.client.DrawLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher.Frame;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 25: the forge renderer's shell, roof and core, its error outline, working particles and the completion burst. */
class ForgeClientViewTest {
    // Controller at the origin facing south: the centre is (0,2,-3) and the hull spans x -3..3, y -1..5, z -6..0.
    private static final BlockPos C = new BlockPos(0, 0, 0);

    /**
     * Places the controller facing south and uses it with the builder item in the main hand while
     * the player sneaks, so one call raises the whole hull. The closing tick runs before any test
     * reads the client copy, which the tests expect to be formed already.
     */
    private static Host formed() {
        Host h = Host.boot();
        h.place(C, CreativeForge.CONTROLLER.get().m_49966_().m_61124_(ControllerBlock.f_54117_, Direction.SOUTH));
        h.player.m_150110_().f_35937_ = true;
        h.player.setShiftKeyDown(true);
        h.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(CreativeForge.BUILDER.get()));
        h.use(C, Direction.SOUTH); // the builder raises the hull
        h.player.setShiftKeyDown(false);
        h.tick();
        return h;
    }

    private static ControllerBlockEntity client(Host h) {
        // Reads the block entity from the client level rather than the server, so assertions see
        // only synced state. The cast throws ClassCastException if another kind of block entity
        // stands at C.
        return (ControllerBlockEntity) h.clientLevel.m_7702_(C);
    }

    private static Frame render(ControllerBlockEntity be) {
        // One render pass at partial tick 0, from a camera at (0.5, 3, 8) south of the hull.
        return Minecraft.m_91087_().getBlockEntityRenderDispatcher().render(be, 0f, new Vec3(0.5, 3, 8), null, false);
    }

    private static List<Vector3f> vertices(Frame f, String renderType) {
        // Only VERTEX events drawn with the named render type count.
        return f.events().stream().filter(e -> e.kind().equals("VERTEX") && renderType.equals(e.get("renderType")))
                .map(e -> (Vector3f) e.get("pos")).toList();
    }

    @Test
    void formedForgeDrawsShellRoofAndCoreAndUnformedDrawsErrorOutline() {
        Host h = formed();
        ControllerBlockEntity be = client(h);
        assertTrue(be.isFormed());
        Frame f = render(be);
        List<Vector3f> solid = vertices(f, Sheets.m_110790_().name);
        // the shell's ribs stand 1/8 out of the 7x7x7 cube around the centre's middle (0.5, 2.5, -2.5)
        assertEquals(-3.125f, (float) solid.stream().mapToDouble(v -> v.x).min().orElse(0), 1e-4f);
        // Half the 7-block hull is 3.5 and a rib adds 0.125, so x runs from 0.5 - 3.625 = -3.125
        // to 0.5 + 3.625 = 4.125. With no solid vertices, orElse(0) yields 0 and these asserts
        // fail.
        assertEquals(4.125f, (float) solid.stream().mapToDouble(v -> v.x).max().orElse(0), 1e-4f);
        assertEquals(-6.125f, (float) solid.stream().mapToDouble(v -> v.z).min().orElse(0), 1e-4f);
        // z and y apply the same 3.625 from -2.5 and 2.5, giving -6.125 and -1.125.
        assertEquals(-1.125f, (float) solid.stream().mapToDouble(v -> v.y).min().orElse(0), 1e-4f);
        // The top ribs end at 2.5 + 3.625 = 6.125, so only roof geometry can pass 6.2.
        assertTrue(solid.stream().anyMatch(v -> v.y > 6.2f), "roof pylons above the top ribs");
        assertTrue(solid.stream().anyMatch(v -> v.distance(0.5f, 2.5f, -2.5f) < 0.5f), "core cube at the centre");
        assertTrue(f.events().stream().noneMatch(e -> e.kind().equals("LINEBOX")));

        BlockPos wall = new BlockPos(1, 2, 0); // a south-wall window
        // (1, 2, 0) lies in the hull's south face, z = 0. be is the same client object, so its
        // state after the tick shows the sync.
        h.breakBlock(wall);
        h.tick();
        assertFalse(be.isFormed());
        f = render(be);
        assertTrue(vertices(f, Sheets.m_110790_().name).isEmpty());
        List<DrawLog.Event> outline = f.events().stream().filter(e -> e.kind().equals("LINEBOX")).toList();
        assertEquals(1, outline.size());
        AABB box = (AABB) outline.get(0).get("aabb");
        // The outline must reach past the broken cell (1..2, 2..3, 0..1) on every side, so a box
        // exactly the size of the cell fails.
        assertTrue(box.f_82288_ < 1 && box.f_82291_ > 2
                && box.f_82289_ < 2 && box.f_82292_ > 3 && box.f_82290_ < 0 && box.f_82293_ > 1, "outline around " + wall + ": " + box);
    }

    @Test
    void workingForgeShowsParticlesAndCompletionBurstsWithTheFinishedItem() {
        Host h = formed();
        ControllerBlockEntity be = client(h);
        // Energy enters the south-face block at (2, 0, 0) from the south. If the capability is
        // absent, ifPresent skips the call silently and later asserts fail.
        h.level.m_7702_(new BlockPos(2, 0, 0)).getCapability(ForgeCapabilities.ENERGY, Direction.SOUTH)
                .ifPresent(e -> e.receiveEnergy(1_000_000, false));
        h.tick(20);
        assertTrue(h.clientLevel.particles.isEmpty(), "an idle forge shows no particles");
        // Nine items go into slot 0 of the east-face block at (3, 0, -2), starting a job within
        // the next 20 ticks.
        h.level.m_7702_(new BlockPos(3, 0, -2)).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.EAST)
                .ifPresent(i -> i.insertItem(0, new ItemStack(Items.f_42416_, 9), false));
        h.tick(20);
        assertNotNull(be.activeRecipe());
        assertTrue(h.clientLevel.particles.stream().anyMatch(p -> p.type() == ParticleTypes.f_123810_ || p.type() == ParticleTypes.f_175830_));

        long burstAt = -1; // the tick the flash of the completion burst shows
        // Clearing before each tick ties any hit to that tick alone. The loop stops at the first
        // flash, or after 150 ticks.
        for (int t = 0; t < 150 && burstAt < 0; t++) {
            h.clientLevel.particles.clear();
            h.tick();
            if (h.clientLevel.particles.stream().anyMatch(p -> p.type() == ParticleTypes.f_123747_)) burstAt = h.level.m_46467_();
        }
        // burstAt stays -1 when no flash appeared.
        assertTrue(burstAt > 0, "the completion event reached the client");
        assertTrue(be.finishedItem.m_150930_(Blocks.f_50075_.m_5456_()));
        // Thanks to the clear inside the loop, this list holds only the burst tick's particles.
        List<Level.Particle> burst = h.clientLevel.particles;
        assertEquals(40, burst.stream().filter(p -> p.type() == ParticleTypes.f_123815_).count());
        // allMatch covers the flash as well, so every particle of that tick starts at the centre's
        // middle.
        assertTrue(burst.stream().allMatch(p -> p.x() == 0.5 && p.y() == 2.5 && p.z() == -2.5), "bursting from the centre");
        // the renderer shows the finished item rising from the core
        List<DrawLog.Event> items = render(be).events().stream().filter(e -> e.kind().equals("ITEM3D") && (int) e.get("seed") == 99).toList();
        assertEquals(1, items.size());
        assertTrue(((ItemStack) items.get(0).get("stack")).m_150930_(Blocks.f_50075_.m_5456_()));
    }
}
