// Stand-in for Citadel's TexturedQuad: one face of a box, four vertices.
package com.github.alexthe666.citadel.client.model;

import org.joml.Vector3f;

public class TexturedQuad {
    public final PositionTextureVertex[] vertexPositions;
    public final Vector3f normal;

    public TexturedQuad(PositionTextureVertex[] vertexPositions) {
        this.vertexPositions = vertexPositions;
        Vector3f p0 = vertexPositions[0].position;
        Vector3f a = new Vector3f(vertexPositions[1].position).sub(p0);
        normal = a.cross(new Vector3f(vertexPositions[2].position).sub(p0));
        if (normal.lengthSquared() > 0) normal.normalize();
    }
}
