// Stand-in for Minecraft's ZombieVillagerRenderer: draws the zombie villager with its villager clothes.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.ZombieVillager;

public class ZombieVillagerRenderer extends LivingEntityRenderer<ZombieVillager, HumanoidModel<ZombieVillager>> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("textures/entity/zombie_villager/zombie_villager.png");

    public ZombieVillagerRenderer() {
        // Uses a plain HumanoidModel with no armour layer, unlike Minecraft, which uses
        // ZombieVillagerModel.
        super(new HumanoidModel<>(HumanoidModel.createBodyLayer().m_171564_()));
        m_115326_(new VillagerProfessionLayer<>(this, "zombie_villager"));
    }

    @Override public ResourceLocation m_5478_(ZombieVillager entity) { return TEXTURE; }
}
