// Stand-in for Blaze3D's DefaultVertexFormat: the entity format.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");

    private DefaultVertexFormat() {}
}
