// Stand-in for the ragdoll mod's LayerProbe: finds the render types a render layer asks for when drawing an entity.
package de.zaltatia.sarosmobragdoll.client.skeleton;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.Entity;

public final class LayerProbe {
    private LayerProbe() {}

    /** The types the layer asks for, in order, without duplicates; the vertices are dropped. Empty on failure. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<RenderType> typesUsedBy(Object layer, Entity entity) {
        List<RenderType> types = new ArrayList<>();
        if (!(layer instanceof RenderLayer rl)) return types;
        MultiBufferSource recorder = type -> {
            if (!types.contains(type)) types.add(type);
            return new Sink();
        };
        try {
            rl.m_6494_(new PoseStack(), recorder, 15728880, entity, 0f, 0f, 0f, 0f, 0f, 0f);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
        return types;
    }

    private static final class Sink implements VertexConsumer {
        public VertexConsumer m_5483_(double x, double y, double z) { return this; }
        public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        public VertexConsumer m_7421_(float u, float v) { return this; }
        public VertexConsumer m_7122_(int u, int v) { return this; }
        public VertexConsumer m_7120_(int u, int v) { return this; }
        public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        public void m_5752_() {}
        public void m_7404_(int r, int g, int b, int a) {}
        public void m_141991_() {}
    }
}
