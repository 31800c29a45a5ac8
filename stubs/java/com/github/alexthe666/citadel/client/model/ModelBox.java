// Stand-in for Citadel's ModelBox: a box with its six faces laid out on the texture like the game's box UV.
package com.github.alexthe666.citadel.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class ModelBox {
    /** the box as given, without inflation */
    public final float posX1, posY1, posZ1, posX2, posY2, posZ2;
    public final TexturedQuad[] quads = new TexturedQuad[6];

    public ModelBox(int u, int v, float x, float y, float z, float w, float h, float d,
                    float inflate, boolean mirror, float texW, float texH) {
        posX1 = x;
        posY1 = y;
        posZ1 = z;
        posX2 = x + w;
        posY2 = y + h;
        posZ2 = z + d;
        // the faces as the game lays out a cube, inflated, with texture coordinates in 0..1
        ModelPart.Cube cube = new ModelPart.Cube(u, v, x, y, z, w, h, d, inflate, inflate, inflate, mirror, texW, texH);
        for (int f = 0; f < 6; f++) {
            ModelPart.Vertex[] vs = cube.polygons[f].vertices;
            PositionTextureVertex[] out = new PositionTextureVertex[4];
            for (int i = 0; i < 4; i++) {
                out[i] = new PositionTextureVertex(vs[i].pos.x, vs[i].pos.y, vs[i].pos.z, vs[i].u, vs[i].v);
            }
            quads[f] = new TexturedQuad(out);
        }
    }
}
