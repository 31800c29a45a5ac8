// Stand-in for Minecraft's RenderLayer.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> parent;

    public RenderLayer(RenderLayerParent<T, M> parent) { this.parent = parent; }

    public M m_117386_() { return parent.m_7200_(); }

    public abstract void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
                                 float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                                 float headPitch);

    /** Draws the model with the texture, tinted. */
    protected static <T extends LivingEntity> void m_117376_(EntityModel<T> model, ResourceLocation tex,
            PoseStack pose, MultiBufferSource buffers, int light, T entity, float r, float g, float b) {
        // Passes a fixed overlay of 0, unlike Minecraft, which derives the overlay from the entity
        // so hurt or dying mobs tint red.
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(tex)), light, 0, r, g, b, 1f);
    }
}
