/*
 * Wraps another vertex consumer and forwards every call to it. Only the colour passed to m_6122_
 * is multiplied by the tint; the colour given to m_7404_ is forwarded unchanged. Each chaining
 * method returns this wrapper rather than the inner consumer's result.
 */
package de.zaltatia.sarosragdollfix;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Passes every vertex call through, multiplying the colour by a fixed tint.
 */
public final class TintedConsumer implements VertexConsumer {

    private final VertexConsumer inner;
    /**
     * Per-channel multipliers for red, green and blue; alpha is never scaled.
     */
    private final float r, g, b;

    public TintedConsumer(VertexConsumer inner, float r, float g, float b) {
        this.inner = inner;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        inner.m_5483_(x, y, z);
        // Returning this rather than the inner result keeps the next chained call, such as the
        // colour, going through the tint.
        return this;
    }

    /**
     * The int cast truncates, so red 200 with r 0.5 writes 100, and 255 with r 0.999 writes 254.
     */
    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        // The written colour is the vertex colour times the tint.
        inner.m_6122_((int) (red * r), (int) (green * g), (int) (blue * b), alpha);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        inner.m_7421_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        inner.m_7122_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        inner.m_7120_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        inner.m_5601_(x, y, z);
        return this;
    }

    @Override
    public void m_5752_() {
        inner.m_5752_();
    }

    @Override
    public void m_7404_(int red, int green, int blue, int alpha) {
        inner.m_7404_(red, green, blue, alpha);
    }

    @Override
    public void m_141991_() {
        inner.m_141991_();
    }
}
