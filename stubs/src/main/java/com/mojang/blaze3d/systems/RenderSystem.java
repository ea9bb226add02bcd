// Stand-in for Mojang's RenderSystem: keeps the shader colour and records each state change as a STATE event.
package com.mojang.blaze3d.systems;

import net.minecraft.client.DrawLog;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};

    private RenderSystem() {}

    public static void enableDepthTest() {
        DrawLog.add("STATE", "depthTest", true);
    }

    /** Host: AbstractContainerScreen turns depth test off around its slots. */
    public static void disableDepthTest() {
        DrawLog.add("STATE", "depthTest", false);
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
        DrawLog.add("STATE", "shaderColor", getShaderColor());
    }

    /** Host: a copy of the current shader colour (blits carry it). */
    public static float[] getShaderColor() { return SHADER_COLOR.clone(); }
}
