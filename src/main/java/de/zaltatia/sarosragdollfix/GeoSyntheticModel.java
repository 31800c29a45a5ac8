/*
 * Wraps a given ModelPart tree as a HierarchicalModel so it can be passed where an EntityModel is
 * expected. It returns that root as is and its animation hook does nothing.
 */
package de.zaltatia.sarosragdollfix;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public final class GeoSyntheticModel extends HierarchicalModel<Entity> {

    private final ModelPart root;

    public GeoSyntheticModel(ModelPart root) {
        this.root = root;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(Entity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // static model, nothing to animate
    }
}
