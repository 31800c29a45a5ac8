// Stand-in for Minecraft's VillagerProfessionLayer: a villager's type, profession and level clothes.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;
import net.minecraft.world.entity.npc.VillagerProfession;

public class VillagerProfessionLayer<T extends LivingEntity & VillagerDataHolder, M extends EntityModel<T>>
        extends RenderLayer<T, M> {
    private static final String[] BADGES = {"stone", "iron", "gold", "emerald", "diamond"};
    /** The folder under textures/entity: "villager" or "zombie_villager". */
    private final String folder;

    /**
     * Takes no ResourceManager, unlike Minecraft's layer, which reads hat metadata from the
     * textures to hide the model's hat; this stub never hides it.
     */
    public VillagerProfessionLayer(RenderLayerParent<T, M> parent, String folder) {
        super(parent);
        this.folder = folder;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        if (entity.isInvisible()) return;
        VillagerData data = entity.m_7141_();
        VillagerProfession profession = data.m_35571_();
        draw(pose, buffers, light, entity, "type", BuiltInRegistries.f_256934_.m_7981_(data.m_35560_()));
        if (profession == VillagerProfession.f_35585_ || entity.m_6162_()) return;
        draw(pose, buffers, light, entity, "profession", BuiltInRegistries.f_256735_.m_7981_(profession));
        if (profession == VillagerProfession.f_35596_) return;
        String badge = BADGES[Math.max(1, Math.min(5, data.m_35576_())) - 1];
        draw(pose, buffers, light, entity, "profession_level", new ResourceLocation(badge));
    }

    /** Draws textures/entity/<folder>/<kind>/<id path>.png over the parent model. */
    private void draw(PoseStack pose, MultiBufferSource buffers, int light, T entity, String kind,
                      ResourceLocation id) {
        String path = "textures/entity/" + folder + "/" + kind + "/" + id.m_135815_() + ".png";
        m_117376_(m_117386_(), new ResourceLocation(id.m_135827_(), path), pose, buffers, light, entity, 1, 1, 1);
    }
}
