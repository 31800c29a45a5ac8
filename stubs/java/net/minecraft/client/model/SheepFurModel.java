// Stand-in for Minecraft's SheepFurModel: the wool, the sheep's body grown all round.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.animal.Sheep;

public class SheepFurModel<T extends Sheep> extends QuadrupedModel<T> {
    public SheepFurModel(ModelPart root) { super(root); }

    public static LayerDefinition createFurLayer() {
        return LayerDefinition.m_171565_(createBodyMesh(12, new CubeDeformation(0.5F)), 64, 32);
    }
}
