// Stand-in for Minecraft's QuadrupedModel: a head and a body on four legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class QuadrupedModel<T extends Entity> extends PlainModel<T> {
    public QuadrupedModel(ModelPart root) { super(root); }

    /** Legs of the given height under a body lying along z (a standing box turned a quarter), head in front. */
    public static MeshDefinition createBodyMesh(int legHeight, CubeDeformation grow) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        float top = 24 - legHeight;
        root.m_171599_("head", tex(0, 0).m_171488_(-4, -4, -6, 8, 8, 6, grow), PartPose.m_171419_(0, top - 6, -8));
        root.m_171599_("body", tex(28, 8).m_171488_(-5, -8, -4, 10, 16, 8, grow),
                PartPose.m_171423_(0, top - 4, 0, (float) Math.PI / 2, 0, 0));
        CubeListBuilder leg = tex(0, 16).m_171488_(-2, 0, -2, 4, legHeight, 4, grow);
        root.m_171599_("right_hind_leg", leg, PartPose.m_171419_(-3, top, 6));
        root.m_171599_("left_hind_leg", leg, PartPose.m_171419_(3, top, 6));
        root.m_171599_("right_front_leg", leg, PartPose.m_171419_(-3, top, -6));
        root.m_171599_("left_front_leg", leg, PartPose.m_171419_(3, top, -6));
        return mesh;
    }
}
