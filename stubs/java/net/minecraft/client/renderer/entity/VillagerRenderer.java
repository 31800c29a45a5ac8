// Stand-in for Minecraft's VillagerRenderer: draws the Villager with its type, profession and level clothes.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

public class VillagerRenderer extends LivingEntityRenderer<Villager, VillagerModel<Villager>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/villager/villager.png");

    /**
     * Unlike Minecraft's renderer, this takes no context and adds no head or held-item layers.
     */
    public VillagerRenderer() {
        super(new VillagerModel<>(VillagerModel.createBodyLayer().m_171564_()));
        m_115326_(new VillagerProfessionLayer<>(this, "villager"));
    }

    @Override public ResourceLocation m_5478_(Villager entity) { return TEXTURE; }
}
