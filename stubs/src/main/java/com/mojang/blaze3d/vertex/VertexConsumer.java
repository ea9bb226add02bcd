// Stand-in for Mojang's VertexConsumer: the vertex-chain calls the mod makes; BufferBuilder records them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    VertexConsumer m_85950_(float r, float g, float b, float a);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_86008_(int packedOverlay);

    VertexConsumer m_85969_(int packedLight);

    VertexConsumer m_5601_(float nx, float ny, float nz);

    void m_5752_();
}
