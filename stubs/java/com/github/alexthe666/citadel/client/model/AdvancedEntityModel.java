// Stand-in for Citadel's AdvancedEntityModel: an entity model made of AdvancedModelBox trees.
package com.github.alexthe666.citadel.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

public abstract class AdvancedEntityModel<T extends Entity> extends EntityModel<T> {
    public int texWidth = 64;
    public int texHeight = 32;

    /** the root boxes (drawn with their children) */
    public abstract Iterable<AdvancedModelBox> parts();

    /** every box of the model */
    public abstract Iterable<AdvancedModelBox> getAllParts();

    public void updateDefaultPose() {
        for (AdvancedModelBox box : getAllParts()) box.updateDefaultPose();
    }

    public void resetToDefaultPose() {
        for (AdvancedModelBox box : getAllParts()) box.resetToDefaultPose();
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        for (AdvancedModelBox box : parts()) box.render(pose, out, light, overlay, r, g, b, a);
    }
}
