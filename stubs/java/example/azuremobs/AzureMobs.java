// Stand-in for an AzureLib content mod: registers its stag with an AzureLib renderer.
package example.azuremobs;

import mod.azure.azurelib.render.entity.AzEntityRenderer;
import mod.azure.azurelib.render.entity.AzEntityRendererConfig;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.common.Mod;

@Mod("azuremobs")
public class AzureMobs {
    public static EntityType<Stag> STAG;

    public AzureMobs() {
        STAG = EntityType.register("azuremobs:stag", Stag::new, 1.2f, 1.6f);
        EntityRenderers.register(STAG, StagRenderer::new);
    }

    public static class StagRenderer extends AzEntityRenderer<Stag> {
        public StagRenderer() {
            super(new AzEntityRendererConfig<>(
                    stag -> new ResourceLocation("azuremobs", "geo/entity/stag.geo.json"),
                    stag -> new ResourceLocation("azuremobs", "textures/entity/stag.png")));
        }
    }
}
