// Stand-in for Minecraft's IronGolemRenderer: draws the IronGolem with its cracks as it loses health.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.renderer.entity.layers.IronGolemCrackinessLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemRenderer extends LivingEntityRenderer<IronGolem, IronGolemModel<IronGolem>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/iron_golem/iron_golem.png");

    public IronGolemRenderer() {
        super(new IronGolemModel<>(IronGolemModel.createBodyLayer().m_171564_()));
        // Only the crack layer; the game also adds a flower layer.
        m_115326_(new IronGolemCrackinessLayer(this));
    }

    @Override public ResourceLocation m_5478_(IronGolem entity) { return TEXTURE; }
}
