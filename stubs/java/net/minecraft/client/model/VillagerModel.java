// Stand-in for Minecraft's VillagerModel: a head with a nose, a robed body, folded arms and two legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class VillagerModel<T extends Entity> extends PlainModel<T> {
    public VillagerModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", tex(0, 0).m_171481_(-4, -10, -4, 8, 10, 8), PartPose.ZERO)
                .m_171599_("nose", tex(24, 0).m_171481_(-1, -1, -6, 2, 4, 2), PartPose.m_171419_(0, -2, 0));
        // No hat or jacket parts here; the game's villager model layers both over the head and
        // body and turns the head to follow its look.
        root.m_171599_("body", tex(16, 20).m_171481_(-4, 0, -3, 8, 12, 6), PartPose.ZERO);
        root.m_171599_("arms", tex(40, 38).m_171481_(-4, 2, -2, 8, 4, 4)
                .m_171514_(44, 22).m_171481_(-8, -2, -2, 4, 8, 4).m_171555_(true).m_171481_(4, -2, -2, 4, 8, 4),
                PartPose.m_171423_(0, 3, -1, -0.75F, 0, 0));
        root.m_171599_("right_leg", tex(0, 22).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(-2, 12, 0));
        root.m_171599_("left_leg", tex(0, 22).m_171555_(true)
                .m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171419_(2, 12, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
