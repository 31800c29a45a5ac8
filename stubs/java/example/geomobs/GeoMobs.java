// Stand-in for a GeckoLib content mod: registers its crab with a GeckoLib renderer.
package example.geomobs;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.common.Mod;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

@Mod("geomobs")
public class GeoMobs {
    public static EntityType<Crab> CRAB;

    public GeoMobs() {
        CRAB = EntityType.register("geomobs:crab", Crab::new, 0.8f, 0.5f);
        EntityRenderers.register(CRAB, CrabRenderer::new);
    }

    public static class CrabModel extends GeoModel<Crab> {
        @Override
        public ResourceLocation getModelResource(Crab crab) {
            return new ResourceLocation("geomobs", "geo/entity/crab.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(Crab crab) {
            return new ResourceLocation("geomobs", "textures/entity/crab.png");
        }
    }

    public static class CrabRenderer extends GeoEntityRenderer<Crab> {
        public CrabRenderer() {
            // No renderer context is passed, though GeckoLib's GeoEntityRenderer constructor takes
            // one ahead of the model.
            super(new CrabModel());
        }
    }
}
