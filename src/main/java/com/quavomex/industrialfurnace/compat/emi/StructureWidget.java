/*
 * Draws a multiblock as spinning 3D blocks inside an EMI panel. The constructor derives the layer
 * count and the cube edge length from the block positions, and these drive the click cycle and the
 * render scale. The layer field is the only mutable state: clicks change it, while the tooltip and
 * the render read it. Each frame rebuilds the transform from the wall clock, so the spin does not
 * depend on how often frames are drawn.
 */
package com.quavomex.industrialfurnace.compat.emi;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.Widget;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Live render of a multiblock structure for an EMI recipe panel. The
 * model spins continuously; clicking cycles through the layers one by
 * one and back to the whole structure. The tooltip shows the current
 * view and the build hints.
 */
public class StructureWidget extends Widget {
    private final Bounds bounds;

    /**
     * Positions are local to the structure, and a block's y coordinate doubles as its layer index.
     */
    private final Map<BlockPos, BlockState> blocks;

    /**
     * Number of layers, equal to the highest y plus 1; an empty map gives 1.
     */
    private final int layers;

    /**
     * Edge of the cube the structure is drawn in, which sets both the scale and the centring
     * offset.
     */
    private final int size;

    private final String hint1;

    private final String hint2;

    /** Shown layer, or -1 for the whole structure. */
    private int layer = -1;

    public StructureWidget(int x, int y, int width, int height, Map<BlockPos, BlockState> blocks) {
        this(x, y, width, height, blocks, "emi.industrialfurnace.structure.hint1", "emi.industrialfurnace.structure.hint2");
    }

    public StructureWidget(int x, int y, int width, int height, Map<BlockPos, BlockState> blocks,
            String hint1, String hint2) {
        this.bounds = new Bounds(x, y, width, height);
        this.blocks = blocks;
        // A structure whose highest y is 2 gets 3 layers, numbered 0 to 2.
        this.layers = blocks.keySet().stream().mapToInt(Vec3i::m_123342_).max().orElse(0) + 1;
        // Edge length of the bounding cube, from the largest coordinate on any axis.
        this.size = 1 + blocks.keySet().stream()
                .mapToInt(p -> Math.max(p.m_123341_(), Math.max(p.m_123342_(), p.m_123343_()))).max().orElse(2);
        this.hint1 = hint1;
        this.hint2 = hint2;
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        // Any button advances the view; with 3 layers the sequence is -1, 0, 1, 2, -1.
        layer = layer + 1 >= layers ? -1 : layer + 1;
        return true;
    }

    @Override
    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        // The layer is shown 1-based, so layer 0 of 3 reads as 1 of 3.
        Component view = layer < 0 ? Component.m_237115_("emi.industrialfurnace.structure.all")
                : Component.m_237110_("emi.industrialfurnace.structure.layer", layer + 1, layers);
        return List.of(
                ClientTooltipComponent.m_169948_(view.m_7532_()),
                ClientTooltipComponent.m_169948_(Component.m_237115_(hint1).m_7532_()),
                ClientTooltipComponent.m_169948_(Component.m_237115_(hint2).m_7532_()),
                ClientTooltipComponent.m_169948_(
                        Component.m_237115_("emi.industrialfurnace.structure.click").m_7532_()));
    }

    @Override
    public void m_88315_(GuiGraphics draw, int mouseX, int mouseY, float delta) {
        Minecraft mc = Minecraft.m_91087_();
        // One full turn every 12 seconds; 3000 ms into the cycle gives 90 degrees.
        float spin = System.currentTimeMillis() % 12000L / 12000.0F * 360.0F;
        PoseStack pose = draw.m_280168_();
        pose.m_85836_();
        // Moves the origin to the widget centre and raises z to 150 so the model draws in front of
        // the panel.
        pose.m_252880_(bounds.x() + bounds.width() / 2.0F, bounds.y() + bounds.height() / 2.0F, 150.0F);
        // GUI ortho flips y, so -y keeps models upright.
        float scale = Math.min(bounds.width(), bounds.height()) / (size * 1.733F);
        pose.m_85841_(scale, -scale, scale);
        // Fixed tilt, then the continuous spin around the vertical axis.
        pose.m_252781_(Axis.f_252529_.m_252977_(30.0F));
        pose.m_252781_(Axis.f_252436_.m_252977_(spin));
        // Shifting by half the size puts the cube centre at the origin, so the tilt and spin pivot
        // around the middle of the structure.
        pose.m_252880_(-size / 2.0F, -size / 2.0F, -size / 2.0F);

        RenderSystem.enableDepthTest();
        Lighting.m_84931_();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            // With a layer chosen, only blocks whose y equals it are drawn.
            if (layer >= 0 && p.m_123342_() != layer) {
                continue;
            }
            // Each block's offset is pushed and popped on its own, so translations do not add up
            // across blocks.
            pose.m_85836_();
            pose.m_252880_(p.m_123341_(), p.m_123342_(), p.m_123343_());
            mc.m_91289_().renderSingleBlock(e.getValue(), pose, draw.m_280091_(), 0xF000F0,
                    OverlayTexture.f_118083_, ModelData.EMPTY, null);
            pose.m_85849_();
        }
        draw.m_280262_();
        // Leave the GUI in its normal state.
        Lighting.m_84930_();
        // Matches the push before the centring translate, restoring the caller's pose.
        pose.m_85849_();
    }
}
