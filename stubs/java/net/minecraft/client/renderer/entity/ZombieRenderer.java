// Stand-in for Minecraft's ZombieRenderer: draws the Zombie with its HumanoidModel and texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Minecraft's version goes through AbstractZombieRenderer and adds armour; this one extends
 * LivingEntityRenderer directly.
 */
public class ZombieRenderer extends LivingEntityRenderer<Zombie, HumanoidModel<Zombie>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/zombie/zombie.png");

    public ZombieRenderer() {
        super(new HumanoidModel<>(HumanoidModel.createBodyLayer().m_171564_()));
    }

    @Override public ResourceLocation m_5478_(Zombie entity) { return TEXTURE; }
}
