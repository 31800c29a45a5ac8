// Stand-in for AzureLib's AzEntityRendererConfig: where a mob's .geo.json model and texture are.
package mod.azure.azurelib.render.entity;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class AzEntityRendererConfig<T extends Entity> {
    private final Function<T, ResourceLocation> model;
    private final Function<T, ResourceLocation> texture;

    public AzEntityRendererConfig(Function<T, ResourceLocation> model, Function<T, ResourceLocation> texture) {
        this.model = model;
        this.texture = texture;
    }

    public ResourceLocation modelLocation(T entity) {
        return model.apply(entity);
    }

    public ResourceLocation textureLocation(T entity) {
        return texture.apply(entity);
    }
}
