// Stand-in for Minecraft's SlimeRenderer: draws the Slime as large as its size.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.SlimeModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Slime;

public class SlimeRenderer extends LivingEntityRenderer<Slime, SlimeModel<Slime>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/slime/slime.png");

    public SlimeRenderer() {
        super(new SlimeModel<>(SlimeModel.createBodyLayer().m_171564_()));
    }

    @Override public ResourceLocation m_5478_(Slime entity) { return TEXTURE; }

    @Override
    protected void m_7546_(Slime slime, PoseStack pose, float partialTick) {
        // No squish stretch here; the game also deforms the scale by the slime's squish.
        float s = 0.999F * slime.getSize();
        pose.m_85841_(s, s, s);
    }
}
