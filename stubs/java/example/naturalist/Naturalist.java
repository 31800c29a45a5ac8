// Stand-in for Naturalist: registers its bear with a plain quadruped renderer.
package example.naturalist;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.common.Mod;

@Mod("naturalist")
public class Naturalist {
    public static EntityType<Bear> BEAR;

    public Naturalist() {
        BEAR = EntityType.register("naturalist:bear", Bear::new, 1.4f, 1.7f);
        EntityRenderers.register(BEAR, BearRenderer::new);
    }

    public static class BearRenderer extends LivingEntityRenderer<Bear, QuadrupedModel<Bear>> {
        private static final ResourceLocation TEXTURE = new ResourceLocation("naturalist", "textures/entity/bear/bear.png");

        public BearRenderer() {
            super(new QuadrupedModel<>(LayerDefinition.m_171565_(
                    QuadrupedModel.createBodyMesh(12, new CubeDeformation(0)), 64, 32).m_171564_()));
        }

        @Override
        public ResourceLocation m_5478_(Bear bear) {
            return TEXTURE;
        }
    }
}
