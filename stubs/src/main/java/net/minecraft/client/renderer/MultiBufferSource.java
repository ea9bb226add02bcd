// Stand-in for Minecraft's MultiBufferSource: one recording BufferBuilder per RenderType, with per-type vertex counts.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.DrawLog;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        /** The same consumer for repeated calls, as the game's fixed buffers are (FR keeps two across calls). */
        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, BufferBuilder::new);
        }

        public void m_109911_() { DrawLog.add("STATE", "endBatch", vertexCounts()); }

        /** Host: vertices drawn so far per render type name. */
        public Map<String, Integer> vertexCounts() {
            Map<String, Integer> m = new LinkedHashMap<>();
            buffers.forEach((t, b) -> m.put(t.name, b.vertexCount()));
            return m;
        }

        public int totalVertices() {
            return buffers.values().stream().mapToInt(BufferBuilder::vertexCount).sum();
        }
    }
}
