// Stand-in for Minecraft's BlockRenderDispatcher: hands out the model renderer and records single-block draws (invisible blocks draw nothing).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.DrawLog;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer m_110937_() { return modelRenderer; }

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                                  ModelData data, RenderType renderType) {
        if (state.m_60799_() == RenderShape.INVISIBLE) return;
        DrawLog.add("BLOCK", "blockState", state, "pose", new Matrix4f(pose.m_85850_().m_252922_()),
                "light", light, "overlay", overlay, "renderTypeArg", renderType == null ? null : renderType.name);
    }
}
