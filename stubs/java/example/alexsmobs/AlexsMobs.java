// Stand-in for Alex's Mobs: registers its gorilla with a Citadel-model renderer.
package example.alexsmobs;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.common.Mod;

@Mod("alexsmobs")
public class AlexsMobs {
    public static EntityType<Gorilla> GORILLA;

    public AlexsMobs() {
        GORILLA = EntityType.register("alexsmobs:gorilla", Gorilla::new, 1.2f, 1.8f);
        EntityRenderers.register(GORILLA, GorillaRenderer::new);
    }

    public static class GorillaRenderer extends LivingEntityRenderer<Gorilla, GorillaModel> {
        private static final ResourceLocation TEXTURE = new ResourceLocation("alexsmobs", "textures/entity/gorilla.png");

        public GorillaRenderer() {
            super(new GorillaModel());
        }

        @Override
        public ResourceLocation m_5478_(Gorilla gorilla) {
            return TEXTURE;
        }
    }
}
