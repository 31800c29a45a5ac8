// Stand-in for Minecraft's IronGolemModel: a tall head, a broad body, long arms and two legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

/**
 * Stands still and has no nose, unlike Minecraft's IronGolemModel, which turns the head with the
 * look angles and swings the legs while walking.
 */
public class IronGolemModel<T extends Entity> extends PlainModel<T> {
    public IronGolemModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", tex(0, 0).m_171481_(-4, -10, -6, 8, 10, 8), PartPose.m_171419_(0, -7, -2));
        root.m_171599_("body", tex(0, 40).m_171481_(-9, 0, -5, 18, 18, 10), PartPose.m_171419_(0, -7, 0));
        root.m_171599_("right_arm", tex(60, 21).m_171481_(-4, -2, -3, 4, 30, 6), PartPose.m_171419_(-9, -5, 0));
        root.m_171599_("left_arm", tex(60, 58).m_171481_(0, -2, -3, 4, 30, 6), PartPose.m_171419_(9, -5, 0));
        root.m_171599_("right_leg", tex(37, 0).m_171481_(-3, 0, -3, 6, 13, 6), PartPose.m_171419_(-4, 11, 0));
        root.m_171599_("left_leg", tex(60, 0).m_171555_(true)
                .m_171481_(-3, 0, -3, 6, 13, 6), PartPose.m_171419_(4, 11, 0));
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }
}
