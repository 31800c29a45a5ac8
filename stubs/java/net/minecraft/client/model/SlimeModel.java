// Stand-in for Minecraft's SlimeModel: one cube.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.Entity;

public class SlimeModel<T extends Entity> extends PlainModel<T> {
    public SlimeModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Outer cube only; the game's slime adds an inner body with a face.
        mesh.m_171576_().m_171599_("cube", tex(0, 0).m_171481_(-4, 16, -4, 8, 8, 8), PartPose.ZERO);
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }
}
