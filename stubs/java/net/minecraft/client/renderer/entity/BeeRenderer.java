// Stand-in for Minecraft's BeeRenderer: draws the Bee with its BeeModel and texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.BeeModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Bee;

public class BeeRenderer extends LivingEntityRenderer<Bee, BeeModel<Bee>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/bee/bee.png");

    public BeeRenderer() {
        super(new BeeModel<>(BeeModel.createBodyLayer().m_171564_()));
    }

    @Override public ResourceLocation m_5478_(Bee entity) { return TEXTURE; }
}
