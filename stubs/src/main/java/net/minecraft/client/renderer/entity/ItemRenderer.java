// Stand-in for Minecraft's ItemRenderer: records in-world item draws (ITEM3D); empty stacks draw nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.DrawLog;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;

public class ItemRenderer {
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) return;
        // Only logs the call to DrawLog; the game's item renderer draws the item model into
        // buffers, and this stub ignores buffers and level.
        DrawLog.add("ITEM3D", "stack", stack.m_41777_(), "displayContext", context, "light", light, "overlay", overlay,
                "pose", new Matrix4f(pose.m_85850_().m_252922_()), "seed", seed);
    }
}
