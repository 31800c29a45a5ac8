// Stand-in for Minecraft's RabbitRenderer: draws the Rabbit with its RabbitModel and texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.RabbitModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Rabbit;

public class RabbitRenderer extends LivingEntityRenderer<Rabbit, RabbitModel<Rabbit>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/rabbit/brown.png");

    public RabbitRenderer() {
        super(new RabbitModel<>(RabbitModel.createBodyLayer().m_171564_()));
    }

    /**
     * Always brown; the game picks the texture by variant.
     */
    @Override public ResourceLocation m_5478_(Rabbit entity) { return TEXTURE; }
}
