// Stand-in for Minecraft's SheepRenderer: draws the Sheep with its wool in its colour.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.SheepModel;
import net.minecraft.client.renderer.entity.layers.SheepFurLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Sheep;

public class SheepRenderer extends LivingEntityRenderer<Sheep, SheepModel<Sheep>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/sheep/sheep.png");

    public SheepRenderer() {
        // Minecraft's constructor takes a renderer context and sets a 0.7 shadow.
        super(new SheepModel<>(SheepModel.createBodyLayer().m_171564_()));
        m_115326_(new SheepFurLayer(this));
    }

    @Override public ResourceLocation m_5478_(Sheep entity) { return TEXTURE; }
}
