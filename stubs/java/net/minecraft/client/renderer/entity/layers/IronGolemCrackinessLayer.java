// Stand-in for Minecraft's IronGolemCrackinessLayer: cracks that grow as the golem loses health.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemCrackinessLayer extends RenderLayer<IronGolem, IronGolemModel<IronGolem>> {
    public IronGolemCrackinessLayer(RenderLayerParent<IronGolem, IronGolemModel<IronGolem>> parent) { super(parent); }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, IronGolem golem, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        float health = golem.m_21223_() / golem.m_21233_();
        String cracks = health < 0.25F ? "high" : health < 0.5F ? "medium" : health < 0.75F ? "low" : null;
        if (cracks == null || golem.isInvisible()) return;
        ResourceLocation texture =
                new ResourceLocation("textures/entity/iron_golem/iron_golem_crackiness_" + cracks + ".png");
        m_117376_(m_117386_(), texture, pose, buffers, light, golem, 1.0F, 1.0F, 1.0F);
    }
}
