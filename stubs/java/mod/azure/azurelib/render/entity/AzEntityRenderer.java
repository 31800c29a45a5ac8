// Stand-in for AzureLib's AzEntityRenderer: an entity renderer driven by its config.
package mod.azure.azurelib.render.entity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class AzEntityRenderer<T extends Entity> extends EntityRenderer<T> {
    protected final AzEntityRendererConfig<T> config;

    protected AzEntityRenderer(AzEntityRendererConfig<T> config) {
        this.config = config;
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return config.textureLocation(entity);
    }
}
