// Stand-in helper, not a Minecraft class: a HierarchicalModel holding its baked root, with no animation.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.world.entity.Entity;

abstract class PlainModel<T extends Entity> extends HierarchicalModel<T> {
    private final ModelPart root;

    PlainModel(ModelPart root) { this.root = root; }

    @Override public ModelPart m_142109_() { return root; }

    /** A cube list starting at texture offset (u, v). */
    static CubeListBuilder tex(int u, int v) { return CubeListBuilder.m_171558_().m_171514_(u, v); }

    /** Stands still: the host draws with no walk and no look. */
    @Override
    public void m_6973_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                        float headPitch) {}
}
