// Stand-in for Citadel's ModelBox: a box with its six faces laid out on the texture like the game's box UV.
package com.github.alexthe666.citadel.client.model;

public class ModelBox {
    /** the box as given, without inflation */
    public final float posX1, posY1, posZ1, posX2, posY2, posZ2;
    public final TexturedQuad[] quads;

    public ModelBox(int u, int v, float x, float y, float z, float w, float h, float d,
                    float inflate, boolean mirror, float texW, float texH) {
        posX1 = x;
        posY1 = y;
        posZ1 = z;
        posX2 = x + w;
        posY2 = y + h;
        posZ2 = z + d;
        float x1 = x - inflate, y1 = y - inflate, z1 = z - inflate;
        float x2 = posX2 + inflate, y2 = posY2 + inflate, z2 = posZ2 + inflate;
        if (mirror) {
            float t = x1;
            x1 = x2;
            x2 = t;
        }
        float[][] c = {{x1, y1, z1}, {x2, y1, z1}, {x2, y2, z1}, {x1, y2, z1},
                {x1, y1, z2}, {x2, y1, z2}, {x2, y2, z2}, {x1, y2, z2}};
        float u1 = u + d, u2 = u1 + w, u3 = u2 + d, u4 = u3 + w, v1 = v + d, v2 = v1 + h;
        float[] s = {texW, texH};
        boolean m = mirror;
        quads = new TexturedQuad[] {
            quad(c, new int[] {5, 4, 0, 1}, u1, v, u2, v1, s, m),   // down
            quad(c, new int[] {2, 3, 7, 6}, u2, v1, u2 + w, v, s, m),     // up
            quad(c, new int[] {0, 4, 7, 3}, u, v1, u1, v2, s, m),   // west
            quad(c, new int[] {1, 0, 3, 2}, u1, v1, u2, v2, s, m),  // north
            quad(c, new int[] {5, 1, 2, 6}, u2, v1, u3, v2, s, m),  // east
            quad(c, new int[] {4, 5, 6, 7}, u3, v1, u4, v2, s, m),  // south
        };
    }

    private static TexturedQuad quad(float[][] c, int[] corner, float ua, float va, float ub, float vb,
                                     float[] size, boolean mirror) {
        float[][] uv = {{ub, va}, {ua, va}, {ua, vb}, {ub, vb}};
        PositionTextureVertex[] out = new PositionTextureVertex[4];
        for (int i = 0; i < 4; i++) {
            float[] p = c[corner[i]];
            // mirrored faces run the other way round so they still face outwards
            out[mirror ? 3 - i : i] = new PositionTextureVertex(p[0], p[1], p[2], uv[i][0] / size[0], uv[i][1] / size[1]);
        }
        return new TexturedQuad(out);
    }
}
