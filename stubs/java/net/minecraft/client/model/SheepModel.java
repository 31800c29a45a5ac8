// Stand-in for Minecraft's SheepModel: the sheep's shorn body.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.animal.Sheep;

public class SheepModel<T extends Sheep> extends QuadrupedModel<T> {
    public SheepModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        // Plain quadruped mesh only; the game's version reshapes the head and body.
        return LayerDefinition.m_171565_(createBodyMesh(12, new CubeDeformation(0.0F)), 64, 32);
    }
}
