/*
 * Wraps a MultiBufferSource so that the first buffer requested is a Base. The Base fetches the
 * inner buffer for its render type again on every vertex call, rather than holding one captured up
 * front. Later requests go straight to the inner source. baseTint optionally tints the first
 * consumer and layerTints tints later ones per render type, each through TintedConsumer with the
 * array's first three entries.
 */
package de.zaltatia.sarosragdollfix;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public final class LayerSafeBuffers implements MultiBufferSource {

    private final MultiBufferSource inner;
    @Nullable private final float[] baseTint;
    @Nullable private final Map<RenderType, float[]> layerTints;
    /**
     * Flips on the first request and never resets, so an instance hands out only one Base.
     */
    private boolean baseGiven;

    public LayerSafeBuffers(MultiBufferSource inner) {
        this(inner, null, null);
    }

    public LayerSafeBuffers(MultiBufferSource inner,
                            @Nullable float[] baseTint,
                            @Nullable Map<RenderType, float[]> layerTints) {
        this.inner = inner;
        this.baseTint = baseTint;
        this.layerTints = layerTints;
    }

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        // Example: the first call with type A returns Base(A), tinted when baseTint is set. A
        // second call with B returns the inner buffer for B, tinted only when layerTints maps B.
        if (baseGiven) {
            float[] c = layerTints == null ? null : layerTints.get(type);
            VertexConsumer consumer = inner.m_6299_(type);
            return c == null ? consumer
                    : new TintedConsumer(consumer, c[0], c[1], c[2]);
        }
        baseGiven = true;
        VertexConsumer base = new Base(inner, type);
        return baseTint == null ? base
                : new TintedConsumer(base, baseTint[0], baseTint[1], baseTint[2]);
    }

    private static final class Base implements VertexConsumer {
        private final MultiBufferSource source;
        private final RenderType type;

        Base(MultiBufferSource source, RenderType type) {
            this.source = source;
            this.type = type;
        }

        private VertexConsumer current() {
            // No caching: each vertex call asks the source again for this render type.
            return source.m_6299_(type);
        }

        /**
         * The chaining methods return the Base, not the inner consumer, so the next chained call
         * again goes through current().
         */
        @Override public VertexConsumer m_5483_(double x, double y, double z) {
            current().m_5483_(x, y, z); return this;
        }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
            current().m_6122_(r, g, b, a); return this;
        }
        @Override public VertexConsumer m_7421_(float u, float v) {
            current().m_7421_(u, v); return this;
        }
        @Override public VertexConsumer m_7122_(int u, int v) {
            current().m_7122_(u, v); return this;
        }
        @Override public VertexConsumer m_7120_(int u, int v) {
            current().m_7120_(u, v); return this;
        }
        @Override public VertexConsumer m_5601_(float nx, float ny, float nz) {
            current().m_5601_(nx, ny, nz); return this;
        }
        @Override public void m_5752_() {
            current().m_5752_();
        }

        @Override public void m_7404_(int r, int g, int b, int a) {
            current().m_7404_(r, g, b, a);
        }
        @Override public void m_141991_() {
            current().m_141991_();
        }
        @Override
        public void m_5954_(float x, float y, float z, float r, float g, float b, float a,
                            float u, float v, int overlay, int light, float nx, float ny, float nz) {
            current().m_5954_(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz);
        }
    }
}
