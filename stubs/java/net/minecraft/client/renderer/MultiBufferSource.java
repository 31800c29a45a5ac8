// Stand-in for Minecraft's MultiBufferSource with a recording BufferSource that batches like the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One batch open at a time: asking for another type ends it, and an ended batch refuses writes. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<float[]>> positions = new LinkedHashMap<>();
        private final Map<RenderType, Set<Integer>> colours = new LinkedHashMap<>();
        private Batch open;

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            if (open != null && open.type.equals(type)) return open;
            m_109911_();
            open = new Batch(type, positions.computeIfAbsent(type, t -> new ArrayList<>()),
                    colours.computeIfAbsent(type, t -> new LinkedHashSet<>()));
            return open;
        }

        /**
         * Only marks the batch ended; the game's version also draws what was buffered.
         */
        public void m_109911_() {
            if (open != null) open.ended = true;
            open = null;
        }

        public List<RenderType> types() { return new ArrayList<>(positions.keySet()); }

        public int vertices(RenderType type) { return positions(type).size(); }

        public Set<Integer> colours(RenderType type) { return colours.getOrDefault(type, Set.of()); }

        public List<float[]> positions(RenderType type) { return positions.getOrDefault(type, List.of()); }

        private static final class Batch implements VertexConsumer {
            final RenderType type;
            final List<float[]> positions;
            final Set<Integer> colours;
            boolean ended;
            float x, y, z;
            int colour = -1;
            Integer defaultColour;

            Batch(RenderType type, List<float[]> positions, Set<Integer> colours) {
                this.type = type;
                this.positions = positions;
                this.colours = colours;
            }

            private Batch check() {
                if (ended) throw new IllegalStateException("Not building!");
                return this;
            }

            private static int argb(int r, int g, int b, int a) {
                int c = 0;
                for (int v : new int[]{a, r, g, b}) c = c << 8 | Math.max(0, Math.min(255, v));
                return c;
            }

            @Override public VertexConsumer m_5483_(double x, double y, double z) {
                check();
                this.x = (float) x;
                this.y = (float) y;
                this.z = (float) z;
                return this;
            }

            @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
                check().colour = argb(r, g, b, a);
                return this;
            }

            /**
             * UV, overlay, light and normal values are dropped here, unlike the game's buffer,
             * which writes them into each vertex.
             */
            @Override public VertexConsumer m_7421_(float u, float v) { return check(); }

            @Override public VertexConsumer m_7122_(int u, int v) { return check(); }

            @Override public VertexConsumer m_7120_(int u, int v) { return check(); }

            @Override public VertexConsumer m_5601_(float nx, float ny, float nz) { return check(); }

            /**
             * Records position and colour instead of drawing; the colour set keeps only distinct
             * values.
             */
            @Override public void m_5752_() {
                check();
                positions.add(new float[]{x, y, z});
                colours.add(defaultColour != null ? defaultColour : colour);
            }

            @Override public void m_7404_(int r, int g, int b, int a) { check().defaultColour = argb(r, g, b, a); }

            @Override public void m_141991_() { check().defaultColour = null; }
        }
    }
}
