// Stand-in for Citadel's AdvancedModelBox: a posed part with boxes and child parts, and a default pose to return to.
package com.github.alexthe666.citadel.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class AdvancedModelBox {
    public boolean showModel = true;
    public boolean mirror;
    public final List<ModelBox> cubeList = new ArrayList<>();
    public final List<AdvancedModelBox> childModels = new ArrayList<>();
    public float rotationPointX, rotationPointY, rotationPointZ;
    public float rotateAngleX, rotateAngleY, rotateAngleZ;
    private float[] defaultPose = new float[6];
    private final int texWidth, texHeight;
    private int texU, texV;

    public AdvancedModelBox(AdvancedEntityModel<?> model) {
        texWidth = model.texWidth;
        texHeight = model.texHeight;
    }

    public AdvancedModelBox setTextureOffset(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public AdvancedModelBox addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, 0f);
    }

    public AdvancedModelBox addBox(float x, float y, float z, float w, float h, float d, float inflate) {
        cubeList.add(new ModelBox(texU, texV, x, y, z, w, h, d, inflate, mirror, texWidth, texHeight));
        return this;
    }

    public void setRotationPoint(float x, float y, float z) {
        rotationPointX = x;
        rotationPointY = y;
        rotationPointZ = z;
    }

    public void addChild(AdvancedModelBox child) {
        childModels.add(child);
    }

    public void updateDefaultPose() {
        defaultPose = new float[] {rotationPointX, rotationPointY, rotationPointZ, rotateAngleX, rotateAngleY, rotateAngleZ};
    }

    public void resetToDefaultPose() {
        float[] p = defaultPose;
        rotationPointX = p[0];
        rotationPointY = p[1];
        rotationPointZ = p[2];
        rotateAngleX = p[3];
        rotateAngleY = p[4];
        rotateAngleZ = p[5];
    }

    /** Draws the boxes and children at this part's pose (pixels, angles in radians); nothing when hidden. */
    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        if (!showModel) return;
        pose.m_85836_();
        pose.m_252880_(rotationPointX / 16f, rotationPointY / 16f, rotationPointZ / 16f);
        // Citadel's part also applies its own scaleX, scaleY and scaleZ after this rotation, while
        // this stub has no scale fields and always draws the part at size 1.
        if (rotateAngleX != 0 || rotateAngleY != 0 || rotateAngleZ != 0) {
            pose.m_252781_(new Quaternionf().rotationZYX(rotateAngleZ, rotateAngleY, rotateAngleX));
        }
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f nm = pose.m_85850_().m_252943_();
        for (ModelBox box : cubeList) {
            for (TexturedQuad q : box.quads) {
                Vector3f n = nm.transform(new Vector3f(q.normal));
                for (PositionTextureVertex v : q.vertexPositions) {
                    Vector3f vp = v.position;
                    Vector4f p = m.transform(new Vector4f(vp.x / 16f, vp.y / 16f, vp.z / 16f, 1f));
                    out.m_5954_(p.x, p.y, p.z, r, g, b, a, v.textureU, v.textureV, overlay, light, n.x, n.y, n.z);
                }
            }
        }
        for (AdvancedModelBox child : childModels) child.render(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
