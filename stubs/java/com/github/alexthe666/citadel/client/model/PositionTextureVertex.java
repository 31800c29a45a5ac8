// Stand-in for Citadel's PositionTextureVertex: a corner in pixels with its texture coordinate (0..1).
package com.github.alexthe666.citadel.client.model;

import org.joml.Vector3f;

public class PositionTextureVertex {
    public final Vector3f position;
    public final float textureU, textureV;

    public PositionTextureVertex(float x, float y, float z, float u, float v) {
        position = new Vector3f(x, y, z);
        textureU = u;
        textureV = v;
    }
}
