// Stand-in for Minecraft's TropicalFishModel: a slim body with a thin tail fin.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class TropicalFishModel<T extends Entity> extends PlainModel<T> {
    public TropicalFishModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Body and tail only; the game's fish also has side and top fins and wags its tail.
        PartDefinition body = root.m_171599_("body", tex(0, 0).m_171481_(-1, -1.5F, -3, 2, 3, 6),
                PartPose.m_171419_(0, 22, 0));
        body.m_171599_("tail", tex(22, 0).m_171481_(0, -1.5F, 0, 0, 3, 4), PartPose.m_171419_(0, 0, 3));
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }
}
