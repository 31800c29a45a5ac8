// Stand-in for Minecraft's BeeModel: a body and two flat wings under a bare "bone"; the wings beat when drawn.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class BeeModel<T extends Entity> extends PlainModel<T> {
    private static final String[] LEGS = {"front_legs", "middle_legs", "back_legs"};
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart[] legs = new ModelPart[3];

    public BeeModel(ModelPart root) {
        super(root);
        ModelPart bone = root.m_171324_("bone");
        rightWing = bone.m_171324_("right_wing");
        leftWing = bone.m_171324_("left_wing");
        for (int i = 0; i < 3; i++) legs[i] = bone.m_171324_("body").m_171324_(LEGS[i]);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition bone = mesh.m_171576_().m_171599_("bone", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0, 19, 0));
        PartDefinition body = bone.m_171599_("body", tex(0, 0).m_171481_(-3.5F, -4, -5, 7, 7, 10), PartPose.ZERO);
        // thin parts: a flat stinger, antennae one pixel wide, flat legs and wings
        body.m_171599_("stinger", tex(26, 7).m_171481_(0, 0, 0, 0, 1, 2), PartPose.m_171419_(0, -1, 5));
        CubeListBuilder antenna = tex(2, 0).m_171481_(-0.5F, -2, -3, 1, 2, 3);
        body.m_171599_("right_antenna", antenna, PartPose.m_171419_(-1.5F, -2, -5));
        body.m_171599_("left_antenna", antenna, PartPose.m_171419_(1.5F, -2, -5));
        for (int i = 0; i < 3; i++) {
            body.m_171599_(LEGS[i], tex(26, 1 + 2 * i)
                    .m_171481_(-3, 0, 0, 6, 2, 0), PartPose.m_171419_(0, 3, 2 * i - 2));
        }
        bone.m_171599_("right_wing", tex(0, 18).m_171481_(-9, 0, 0, 9, 0, 6), PartPose.m_171419_(-1.5F, -4, -3));
        bone.m_171599_("left_wing", tex(0, 18).m_171555_(true)
                .m_171481_(0, 0, 0, 9, 0, 6), PartPose.m_171419_(1.5F, -4, -3));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Flaps the wings about a raised angle and dangles the legs from ageInTicks alone, for any
     * entity; Minecraft's BeeModel instead reads the bee's state, such as whether it is on the
     * ground, and flaps its wings about zero.
     */
    @Override
    public void m_6973_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        // the wings beat above the body and the legs dangle, never at their rest pose
        float flap = 0.5F + 0.4F * (float) Math.cos(ageInTicks * 2.1F);
        rightWing.f_104205_ = flap;
        leftWing.f_104205_ = -flap;
        float dangle = 0.3F + 0.15F * (float) Math.cos(ageInTicks * 0.4F);
        for (ModelPart leg : legs) leg.f_104203_ = dangle;
    }
}
