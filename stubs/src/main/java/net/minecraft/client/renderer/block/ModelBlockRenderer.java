// Stand-in for Minecraft's ModelBlockRenderer: records each model draw (id, state, pose, normal, buffer type, tint, light, overlay) instead of emitting quads.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.DrawLog;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer buf, BlockState state, BakedModel model,
                            float r, float g, float b, int light, int overlay, ModelData data, RenderType renderType) {
        // no art ships, so the model has no quads to emit: the draw itself is what is kept
        DrawLog.add("MODEL", "modelId", model instanceof ModelManager.Model m ? m.id() : null,
                "registered", model instanceof ModelManager.Model m2 && m2.registered(),
                "blockState", state, "pose", new Matrix4f(pose.m_252922_()), "normal", new Matrix3f(pose.m_252943_()),
                "bufferRenderType", buf instanceof BufferBuilder bb ? bb.renderType.name : null,
                "r", r, "g", g, "b", b, "light", light, "overlay", overlay,
                "renderTypeArg", renderType == null ? null : renderType.name);
    }
}
