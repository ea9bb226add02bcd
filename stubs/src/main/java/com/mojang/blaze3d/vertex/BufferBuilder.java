// Stand-in for Mojang's BufferBuilder: records each finished vertex as a VERTEX event and counts vertices per render type instead of filling GPU memory.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.DrawLog;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Unlike Minecraft's BufferBuilder, this stub has no begin step or draw mode. It takes the
 * required vertex elements from the render type's lineFormat flag rather than from a vertex
 * format, and checks them with a bitmask that it clears after each vertex.
 */
public class BufferBuilder implements VertexConsumer {
    private static final int POS = 1, COLOR = 2, UV = 4, OVERLAY = 8, LIGHT = 16, NORMAL = 32;

    public final RenderType renderType;
    private int vertices;
    private int filled;
    private final Vector3f pos = new Vector3f(), local = new Vector3f();
    private float r, g, b, a, u, v, nx, ny, nz;
    private int overlay, light;

    public BufferBuilder(RenderType renderType) { this.renderType = renderType; }

    public int vertexCount() { return vertices; }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        local.set(x, y, z);
        matrix.transformPosition(x, y, z, pos);
        filled |= POS;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        this.r = r; this.g = g; this.b = b; this.a = a;
        filled |= COLOR;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u; this.v = v;
        filled |= UV;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int packedOverlay) {
        overlay = packedOverlay;
        filled |= OVERLAY;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int packedLight) {
        light = packedLight;
        filled |= LIGHT;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float nx, float ny, float nz) {
        this.nx = nx; this.ny = ny; this.nz = nz;
        filled |= NORMAL;
        return this;
    }

    @Override
    public void m_5752_() {
        // the game throws when a vertex misses an element of its format
        int need = renderType.lineFormat ? POS | COLOR | NORMAL : POS | COLOR | UV | OVERLAY | LIGHT | NORMAL;
        if ((filled & need) != need) throw new IllegalStateException("Not filled all elements of the vertex");
        DrawLog.add("VERTEX", "renderType", renderType.name, "pos", new Vector3f(pos), "local", new Vector3f(local),
                "rgba", new float[]{r, g, b, a},
                "rgbaInt", new int[]{(int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)},
                "u", u, "v", v, "overlayU", overlay & 0xFFFF, "overlayV", overlay >> 16,
                "blockLight", light & 0xFFFF, "skyLight", light >> 16 & 0xFFFF, "light", light,
                "normal", new Vector3f(nx, ny, nz));
        vertices++;
        filled = 0;
    }
}
