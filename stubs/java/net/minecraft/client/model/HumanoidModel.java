// Stand-in for Minecraft's HumanoidModel: a head, a body, two arms and two legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends PlainModel<T> {
    /**
     * No hat part is read and nothing moves, unlike Minecraft's HumanoidModel, which needs a hat
     * child and animates head, arms and legs.
     */
    public HumanoidModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", tex(0, 0).m_171481_(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.m_171599_("body", tex(16, 16).m_171481_(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        root.m_171599_("right_arm", tex(40, 16).m_171481_(-3, -2, -2, 4, 12, 4), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_arm", tex(40, 16).m_171555_(true)
                .m_171481_(-1, -2, -2, 4, 12, 4), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_leg", tex(0, 16).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(-2, 12, 0));
        root.m_171599_("left_leg", tex(0, 16).m_171555_(true)
                .m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(2, 12, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
