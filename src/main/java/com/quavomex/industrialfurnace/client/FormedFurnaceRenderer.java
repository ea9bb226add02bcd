/*
 * Draws the body of a formed machine from its controller block entity once the client sees it as
 * formed. The pose moves to the centre block one step behind the controller, turns from north to
 * the controller's facing and scales 3x, so a one-block model fills the 3x3x3 volume. kind() picks
 * the model set. Moving parts animate from level game time plus partialTick only while the state's
 * LIT is true, and glow models get full light. Each client port then gets a decal on every face
 * pointing straight out of the structure.
 */
package com.quavomex.industrialfurnace.client;

import com.quavomex.industrialfurnace.content.FurnaceControllerBlock;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlockEntity;
import com.quavomex.industrialfurnace.content.MachineKind;
import com.quavomex.industrialfurnace.content.PortKind;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** Renders the body of a formed machine over its controller: the kind's
 *  model scaled 3x about the structure centre, animated parts and an
 *  emissive glow while working, and decals on the exposed port faces. */
public class FormedFurnaceRenderer implements BlockEntityRenderer<FurnaceControllerBlockEntity> {

    private static ResourceLocation model(String name) {
        return new ResourceLocation("industrialfurnace", "block/" + name);
    }

    public static final ResourceLocation BODY = model("formed_furnace");
    public static final ResourceLocation GLOW = model("formed_furnace_glow");
    /**
     * Decal model for each port kind, looked up by each client port's kind while rendering.
     */
    public static final Map<PortKind, ResourceLocation> DECALS = Map.of(
            PortKind.ENERGY, model("formed_decal_energy"),
            PortKind.INPUT, model("formed_decal_input"),
            PortKind.OUTPUT, model("formed_decal_output"),
            PortKind.FLUID, model("formed_decal_fluid"),
            PortKind.ME_INPUT, model("formed_decal_me_input"),
            PortKind.ME_OUTPUT, model("formed_decal_me_output"));
    public static final ResourceLocation CRUSHER_BODY = model("formed_crusher");
    public static final ResourceLocation CRUSHER_ROLLER = model("formed_crusher_roller");
    public static final ResourceLocation CRUSHER_GEAR = model("formed_crusher_gear");
    public static final ResourceLocation INFUSER_BODY = model("formed_infuser");
    public static final ResourceLocation INFUSER_GLOW = model("formed_infuser_glow");
    public static final ResourceLocation ENRICHER_BODY = model("formed_enricher");
    public static final ResourceLocation ENRICHER_GLOW = model("formed_enricher_glow");
    public static final ResourceLocation ENRICHER_PRESS = model("formed_enricher_press");
    public static final ResourceLocation COMPRESSOR_BODY = model("formed_compressor");
    public static final ResourceLocation COMPRESSOR_GLOW = model("formed_compressor_glow");
    public static final ResourceLocation COMPRESSOR_RAM_LEFT = model("formed_compressor_ram_left");
    public static final ResourceLocation COMPRESSOR_RAM_RIGHT = model("formed_compressor_ram_right");
    /** Every model id this renderer draws. */
    public static final List<ResourceLocation> ALL = List.of(BODY, GLOW, CRUSHER_BODY, CRUSHER_ROLLER, CRUSHER_GEAR,
            INFUSER_BODY, INFUSER_GLOW, ENRICHER_BODY, ENRICHER_GLOW, ENRICHER_PRESS,
            COMPRESSOR_BODY, COMPRESSOR_GLOW, COMPRESSOR_RAM_LEFT, COMPRESSOR_RAM_RIGHT,
            DECALS.get(PortKind.ENERGY), DECALS.get(PortKind.INPUT), DECALS.get(PortKind.OUTPUT),
            DECALS.get(PortKind.FLUID), DECALS.get(PortKind.ME_INPUT), DECALS.get(PortKind.ME_OUTPUT));

    /** Roller stations (y px, z px, rotation dir) for the crusher jaw. */
    private static final float[][] ROLLERS = {{9.3f, -0.25f, 1.0f}, {6.3f, -0.25f, -1.0f}};
    /**
     * Roller span along x in model pixels; each roller model is stretched to (11.8 - 4.2) / 16 =
     * 0.475 of a block.
     */
    private static final float ROLLER_X0 = 4.2f;
    private static final float ROLLER_X1 = 11.8f;
    private static final float GEAR_Y = 10.0f;
    private static final float GEAR_Z = 10.5f;

    public FormedFurnaceRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(FurnaceControllerBlockEntity be, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // The level is needed below for light sampling and game time, so nothing is drawn without
        // it.
        if (!be.isFormedOnClient() || be.m_58904_() == null) return;
        BlockState state = be.m_58900_();
        Direction facing = state.m_61143_(FurnaceControllerBlock.f_54117_);
        BlockPos origin = be.m_58899_();
        BlockPos center = origin.m_121945_(facing.m_122424_());
        // light is sampled from the block in front of the controller
        int light = LevelRenderer.m_109541_(be.m_58904_(), origin.m_121945_(facing));

        pose.m_85836_();
        // Rendering starts at the controller's block corner, so this moves to the middle of the
        // centre block; e.g. facing north, the centre is one block south and the offset is (0.5,
        // 0.5, 1.5).
        pose.m_85837_(center.m_123341_() - origin.m_123341_() + 0.5,
                center.m_123342_() - origin.m_123342_() + 0.5,
                center.m_123343_() - origin.m_123343_() + 0.5);
        rotateNorthTo(pose, facing);
        // Scaling by 3 then shifting by -0.5 maps model coordinate 0 to -1.5 and 1 to +1.5 about
        // the centre, so the unit model spans three blocks.
        pose.m_85841_(3f, 3f, 3f);
        pose.m_85837_(-0.5, -0.5, -0.5);
        boolean working = state.m_61143_(FurnaceControllerBlock.LIT);
        if (be.kind() == MachineKind.CRUSHER) {
            draw(CRUSHER_BODY, state, pose, buffers, light, packedOverlay);
            // jaw kinematics: both rollers turn (counter-rotating), geared 3:1
            float angle = working ? (be.m_58904_().m_46467_() + partialTick) * 12.0f : 0f;
            for (float[] r : ROLLERS) {
                pose.m_85836_();
                // Move to the roller's station, turn about x with r[2] giving the direction,
                // stretch along x to the span, then shift -0.5 on y and z so the model's middle
                // sits on the axis.
                pose.m_252880_(ROLLER_X0 / 16f,
                        r[0] / 16f, r[1] / 16f);
                pose.m_252781_(Axis.f_252529_.m_252977_(angle * r[2]));
                pose.m_85841_((ROLLER_X1 - ROLLER_X0) / 16f, 1f, 1f);
                pose.m_85837_(0.0, -0.5, -0.5);
                draw(CRUSHER_ROLLER, state, pose, buffers, light, packedOverlay);
                pose.m_85849_();
            }
            // the drive gear, turning backwards at a third of roller speed
            pose.m_85836_();
            // The gear sits at x 1.028125, just past the body's +x face; at a roller angle of 90
            // it turns to -30 degrees.
            pose.m_252880_(1.028125f, GEAR_Y / 16f, GEAR_Z / 16f);
            pose.m_252781_(Axis.f_252529_.m_252977_(-angle / 3f));
            pose.m_85837_(-0.5, -0.5, -0.5);
            draw(CRUSHER_GEAR, state, pose, buffers, light, packedOverlay);
            pose.m_85849_();
        } else if (be.kind() == MachineKind.INFUSER) {
            draw(INFUSER_BODY, state, pose, buffers, light, packedOverlay);
            // 0xF000F0 packs block and sky light both at level 15, so the glow ignores the sampled
            // light.
            if (working) draw(INFUSER_GLOW, state, pose, buffers, 0xF000F0, packedOverlay);
        } else if (be.kind() == MachineKind.ENRICHER) {
            draw(ENRICHER_BODY, state, pose, buffers, light, packedOverlay);
            // press drop: one strike every 10 ticks while working
            float t = (be.m_58904_().m_46467_() + partialTick) * (float) Math.PI / 10f;
            float drop = working ? (float) Math.pow(Math.abs(Math.sin(t)), 3.0) * 2.6f : 0f;
            pose.m_85836_();
            // Negative y lowers the press; the pose is popped right after so the glow uses the
            // body transform.
            pose.m_252880_(0, -drop / 16f, 0);
            draw(ENRICHER_PRESS, state, pose, buffers, light, packedOverlay);
            pose.m_85849_();
            if (working) draw(ENRICHER_GLOW, state, pose, buffers, 0xF000F0, packedOverlay);
        } else if (be.kind() == MachineKind.COMPRESSOR) {
            draw(COMPRESSOR_BODY, state, pose, buffers, light, packedOverlay);
            // ram push over a 20-tick cycle
            float t = (be.m_58904_().m_46467_() + partialTick) % 20f / 20f;
            // Rams push out linearly over the first 30% (6 ticks) to 1.6 px and return over the
            // remaining 14; e.g. t 0.15 and t 0.65 both give 0.8 px.
            float push = working ? (t < 0.3f ? t / 0.3f : 1f - (t - 0.3f) / 0.7f) * 1.6f : 0f;
            // Side 1 moves the left ram toward +x and side -1 the right ram toward -x, so the two
            // move apart equally.
            for (int side : new int[]{1, -1}) {
                pose.m_85836_();
                pose.m_252880_(side * push / 16f, 0, 0);
                draw(side > 0 ? COMPRESSOR_RAM_LEFT : COMPRESSOR_RAM_RIGHT,
                        state, pose, buffers, light, packedOverlay);
                pose.m_85849_();
            }
            if (working) draw(COMPRESSOR_GLOW, state, pose, buffers, 0xF000F0, packedOverlay);
        } else {
            draw(BODY, state, pose, buffers, light, packedOverlay);
            if (working) {
                // emissive pass at full block light
                draw(GLOW, state, pose, buffers, 0xF000F0, packedOverlay);
            }
        }
        // The body transform is popped here; decals are positioned from the controller's own
        // frame.
        pose.m_85849_();

        // surface decals: one per port face pointing directly away from the
        // centre, rotated from north by that face direction
        for (FurnaceControllerBlockEntity.ClientPort port : be.clientPorts()) {
            BlockPos rel = port.pos().m_121996_(center);
            for (Direction d : Direction.values()) {
                // Each direction has one nonzero unit component, so this tests whether the port's
                // offset along d is exactly 1. A port at (0, 0, 1) gets one decal on the south
                // face, an edge port at (1, 1, 0) gets east and up, a corner gets three, and an
                // offset of 0 or 2 along d gets none.
                if (rel.m_123341_() * d.m_122429_() + rel.m_123342_() * d.m_122430_()
                        + rel.m_123343_() * d.m_122431_() == 1) {
                    pose.m_85836_();
                    pose.m_85837_(port.pos().m_123341_() - origin.m_123341_() + 0.5,
                            port.pos().m_123342_() - origin.m_123342_() + 0.5,
                            port.pos().m_123343_() - origin.m_123343_() + 0.5);
                    // No scaling here, so each decal is a one-block model turned to face d.
                    rotateNorthTo(pose, d);
                    pose.m_85837_(-0.5, -0.5, -0.5);
                    // Each decal takes its light from the block just outside its own face.
                    int decalLight = LevelRenderer.m_109541_(be.m_58904_(), port.pos().m_121945_(d));
                    draw(DECALS.get(port.kind()), state, pose, buffers, decalLight, packedOverlay);
                    pose.m_85849_();
                }
            }
        }
    }

    /** Applies the same rotation vanilla applies for a {@code facing} block
     *  state, so model-local space (north = front) lands on the target face. */
    private static void rotateNorthTo(PoseStack pose, Direction dir) {
        // Up and down turn ±90 degrees about x. Horizontal directions turn about y by the negated
        // m_122435_ angle plus 180 modulo 360, so a direction whose m_122435_ is 180 gets no turn.
        switch (dir) {
            case UP -> pose.m_252781_(Axis.f_252529_.m_252977_(90f));
            case DOWN -> pose.m_252781_(Axis.f_252529_.m_252977_(-90f));
            default -> pose.m_252781_(Axis.f_252436_.m_252977_(-((dir.m_122435_() + 180f) % 360f)));
        }
    }

    private static void draw(ResourceLocation id, BlockState state, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {
        // Fetched by id on every call and drawn with a white (1, 1, 1) tint, the given light and
        // overlay and ModelData.EMPTY into the buffer from Sheets.m_110790_.
        BakedModel model =
                Minecraft.m_91087_().m_91304_().getModel(id);
        Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                pose.m_85850_(), buffers.m_6299_(Sheets.m_110790_()), state, model,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.m_110463_());
    }
}
