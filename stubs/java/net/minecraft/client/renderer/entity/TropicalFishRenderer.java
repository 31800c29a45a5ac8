// Stand-in for Minecraft's TropicalFishRenderer: draws the fish's body tinted with its colour.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.TropicalFishModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.TropicalFish;

public class TropicalFishRenderer extends LivingEntityRenderer<TropicalFish, TropicalFishModel<TropicalFish>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/fish/tropical_a.png");

    public TropicalFishRenderer() {
        super(new TropicalFishModel<>(TropicalFishModel.createBodyLayer().m_171564_()));
    }

    /**
     * One fixed texture; the game picks model and texture by the fish's shape.
     */
    @Override public ResourceLocation m_5478_(TropicalFish entity) { return TEXTURE; }

    @Override
    protected float[] bodyColour(TropicalFish fish) {
        return fish.m_262459_().m_41068_();
    }
}
