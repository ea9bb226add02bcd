// Stand-in for Minecraft's BlockEntityRenderDispatcher: holds this load's renderer instances and runs one recorded render pass of a block entity (the game's per-BE steps).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.Map;
import net.minecraft.client.DrawLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class BlockEntityRenderDispatcher {
    /** Result of one pass: whether the renderer ran, vertices per render type and the events it recorded. */
    public record Frame(boolean drawn, Map<String, Integer> vertexCounts, int vertices, List<DrawLog.Event> events) {}

    private Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    /** Host: a resource reload makes fresh renderer instances (their per-instance fields reset). */
    public void reload() {
        renderers = BlockEntityRenderers.createRenderers(new BlockEntityRendererProvider.Context());
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> getRenderer(T be) {
        return (BlockEntityRenderer<T>) renderers.get(be.m_58903_());
    }

    /**
     * Host harness: sets the camera, then does what LevelRenderer does per block entity: push, translate by
     * pos - camera (or stay at the identity when cameraRelative is false), cull by view distance, render, pop,
     * and fail like the game when the renderer left the pose stack unbalanced.
     */
    public <T extends BlockEntity> Frame render(T be, float partialTick, Vec3 cameraPos, Quaternionf orientation,
                                                boolean cameraRelative) {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91063_.m_109153_().position = cameraPos;
        if (orientation != null) mc.m_91290_().cameraOrientation = orientation;
        int before = DrawLog.EVENTS.size();
        BlockEntityRenderer<T> r = getRenderer(be);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        boolean drawn = false;
        if (r != null && be.m_58904_() != null && r.m_142756_(be, cameraPos)) {
            PoseStack pose = new PoseStack();
            pose.m_85836_();
            BlockPos pos = be.m_58899_();
            if (cameraRelative) {
                pose.m_85837_(pos.m_123341_() - cameraPos.f_82479_, pos.m_123342_() - cameraPos.f_82480_,
                        pos.m_123343_() - cameraPos.f_82481_);
            }
            r.m_6922_(be, partialTick, pose, buffers, LevelRenderer.m_109541_(be.m_58904_(), pos), OverlayTexture.f_118083_);
            pose.m_85849_();
            if (!pose.clear()) throw new IllegalStateException("Pose stack not empty");
            drawn = true;
        }
        List<DrawLog.Event> events = List.copyOf(DrawLog.EVENTS.subList(before, DrawLog.EVENTS.size()));
        return new Frame(drawn, buffers.vertexCounts(), buffers.totalVertices(), events);
    }
}
