// Stand-in for Minecraft's CubeListBuilder.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private record Box(int u, int v, float x, float y, float z, float w, float h, float d, float grow, boolean mirror) {}

    private final List<Box> boxes = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder m_171555_(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        boxes.add(new Box(u, v, x, y, z, w, h, d, grow.grow, mirror));
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        return m_171488_(x, y, z, w, h, d, new CubeDeformation(0f));
    }

    List<ModelPart.Cube> bake(int texW, int texH) {
        List<ModelPart.Cube> out = new ArrayList<>();
        for (Box b : boxes) {
            // One growth value serves x, y and z alike; Minecraft's CubeDeformation can grow each
            // axis by its own amount.
            out.add(new ModelPart.Cube(b.u, b.v, b.x, b.y, b.z, b.w, b.h, b.d, b.grow, b.grow, b.grow,
                    b.mirror, texW, texH));
        }
        return out;
    }
}
