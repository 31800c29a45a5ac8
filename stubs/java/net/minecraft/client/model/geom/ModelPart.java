// Stand-in for Minecraft's ModelPart: posed parts with box cubes.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;
    public PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void m_233569_() {
        PartPose p = initialPose;
        f_104200_ = p.x;
        f_104201_ = p.y;
        f_104202_ = p.z;
        f_104203_ = p.xRot;
        f_104204_ = p.yRot;
        f_104205_ = p.zRot;
    }

    public ModelPart m_171324_(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay,
                          float r, float g, float b, float a) {
        if (!f_104207_) return;
        pose.m_85836_();
        m_104299_(pose);
        compile(pose.m_85850_(), out, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.m_104306_(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }

    /** Emits this part's own cubes, 4 vertices per face. */
    public void compile(PoseStack.Pose pose, VertexConsumer out, int light, int overlay,
                        float r, float g, float b, float a) {
        Matrix4f m = pose.m_252922_();
        Matrix3f nm = pose.m_252943_();
        for (Cube cube : cubes) {
            for (Polygon poly : cube.polygons) {
                Vector3f n = nm.transform(new Vector3f(poly.normal));
                for (Vertex v : poly.vertices) {
                    Vector4f p = m.transform(new Vector4f(v.pos.x / 16f, v.pos.y / 16f, v.pos.z / 16f, 1f));
                    out.m_5954_(p.x, p.y, p.z, r, g, b, a, v.u, v.v, overlay, light, n.x, n.y, n.z);
                }
            }
        }
    }

    public static final class Cube {
        // per face: four corners (bit 1 = max x, 2 = max y, 4 = max z), UV rect columns/rows, normal
        private static final int[][] FACES = {
            {5, 4, 0, 1, 1, 0, 2, 1, 0, -1, 0}, {3, 2, 6, 7, 2, 1, 3, 0, 0, 1, 0},
            {0, 4, 6, 2, 0, 1, 1, 2, -1, 0, 0}, {1, 0, 2, 3, 1, 1, 2, 2, 0, 0, -1},
            {5, 1, 3, 7, 2, 1, 4, 2, 1, 0, 0}, {4, 5, 7, 6, 4, 1, 5, 2, 0, 0, 1}};

        public final float f_104335_, f_104336_, f_104337_, f_104338_, f_104339_, f_104340_;
        public final Polygon[] polygons = new Polygon[6];

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, boolean mirror, float texW, float texH) {
            f_104335_ = x;
            f_104336_ = y;
            f_104337_ = z;
            f_104338_ = x + w;
            f_104339_ = y + h;
            f_104340_ = z + d;
            float x0 = x - growX, x1 = x + w + growX;
            if (mirror) {
                x0 = x1;
                x1 = x - growX;
            }
            Vector3f[] c = new Vector3f[8];
            for (int i = 0; i < 8; i++) {
                c[i] = new Vector3f((i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y - growY : y + h + growY,
                        (i & 4) == 0 ? z - growZ : z + d + growZ);
            }
            // the game's box UV layout
            float[] u = {texU, texU + d, texU + d + w, texU + d + w + w, texU + d + w + d, texU + d + w + d + w};
            float[] v = {texV, texV + d, texV + d + h};
            for (int f = 0; f < 6; f++) {
                int[] q = FACES[f];
                float ua = u[q[4]] / texW, va = v[q[5]] / texH, ub = u[q[6]] / texW, vb = v[q[7]] / texH;
                Vertex[] vs = {new Vertex(c[q[0]], ub, va), new Vertex(c[q[1]], ua, va),
                    new Vertex(c[q[2]], ua, vb), new Vertex(c[q[3]], ub, vb)};
                if (mirror) vs = new Vertex[]{vs[3], vs[2], vs[1], vs[0]};
                polygons[f] = new Polygon(vs, new Vector3f(mirror ? -q[8] : q[8], q[9], q[10]));
            }
        }
    }

    public static final class Polygon {
        public final Vertex[] vertices;
        public final Vector3f normal;

        public Polygon(Vertex[] vertices, Vector3f normal) {
            this.vertices = vertices;
            this.normal = normal;
        }
    }

    public static final class Vertex {
        public final Vector3f pos;
        public final float u, v;

        public Vertex(Vector3f pos, float u, float v) {
            this.pos = pos;
            this.u = u;
            this.v = v;
        }
    }
}
