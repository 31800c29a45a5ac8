// Stand-in for Minecraft's LivingEntityRenderer: draws the model, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) { this.model = model; }

    @Override public M m_7200_() { return model; }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    /** Scale hook, called before the model flip. */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}

    /** Colour of the body pass. */
    protected float[] bodyColour(T entity) { return new float[]{1f, 1f, 1f}; }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Uses the current body yaw with no partial-tick blend and no death tilt, unlike the
        // game's rotation setup.
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180f - entity.f_20883_)));
        // The game calls its scale hook after the flip instead.
        m_7546_(entity, pose, partialTick);
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_252880_(0f, -1.501f, 0f);
        float age = entity.tickCount + partialTick;
        model.f_102610_ = entity.m_6162_();
        model.m_6973_(entity, 0f, 0f, age, 0f, 0f);
        float[] c = bodyColour(entity);
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(m_5478_(entity))), light, 0, c[0], c[1], c[2], 1f);
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(pose, buffers, light, entity, 0f, 0f, partialTick, age, 0f, 0f);
        }
        pose.m_85849_();
    }
}
