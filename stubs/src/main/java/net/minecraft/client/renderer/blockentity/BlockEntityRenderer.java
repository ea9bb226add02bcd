// Stand-in for Minecraft's BlockEntityRenderer: the render call plus the view-distance cull defaults.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void m_6922_(T be, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay);

    default boolean m_5932_(T be) { return false; }

    default int m_142163_() { return 64; }

    /** Drawn when the BE centre is within the view distance of the camera. */
    default boolean m_142756_(T be, Vec3 cam) {
        double d = m_142163_();
        return Vec3.m_82512_(be.m_58899_()).m_82557_(cam) < d * d;
    }
}
