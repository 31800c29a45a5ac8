// Stand-in for Minecraft's RabbitModel: body, head with ears, four legs, tail; an adult is drawn at 0.6 size.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class RabbitModel<T extends Entity> extends PlainModel<T> {
    public RabbitModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition head = root.m_171599_("head", tex(32, 0)
                .m_171481_(-2.5F, -4, -5, 5, 4, 5), PartPose.m_171419_(0, 15, -3));
        head.m_171599_("right_ear", tex(52, 0).m_171481_(-1, -5, 0, 2, 5, 1), PartPose.m_171419_(-1.5F, -4, -2));
        head.m_171599_("left_ear", tex(52, 0).m_171555_(true)
                .m_171481_(-1, -5, 0, 2, 5, 1), PartPose.m_171419_(1.5F, -4, -2));
        root.m_171599_("body", tex(0, 0).m_171481_(-3, -3, -5, 6, 6, 10), PartPose.m_171419_(0, 18, 2));
        CubeListBuilder hind = tex(0, 16).m_171481_(-1, 0, -3, 2, 5, 5);
        root.m_171599_("right_hind_leg", hind, PartPose.m_171419_(-3, 19, 5));
        root.m_171599_("left_hind_leg", hind, PartPose.m_171419_(3, 19, 5));
        CubeListBuilder front = tex(16, 16).m_171481_(-1, 0, -1, 2, 5, 2);
        root.m_171599_("right_front_leg", front, PartPose.m_171419_(-2, 19, -2));
        root.m_171599_("left_front_leg", front, PartPose.m_171419_(2, 19, -2));
        root.m_171599_("tail", tex(32, 16).m_171481_(-1.5F, -1.5F, 0, 3, 3, 2), PartPose.m_171419_(0, 16, 7));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b,
                        float a) {
        pose.m_85836_();
        // When f_102610_ is set, nothing is scaled, unlike Minecraft's RabbitModel, which then
        // draws the head and body at their own smaller sizes.
        if (!f_102610_) {
            // smaller, lifted so that the feet stay on the ground
            pose.m_85841_(0.6F, 0.6F, 0.6F);
            pose.m_252880_(0.0F, 1.0F, 0.0F);
        }
        super.m_7695_(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
