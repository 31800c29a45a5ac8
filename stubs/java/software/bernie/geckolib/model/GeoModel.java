// Stand-in for GeckoLib's GeoModel: names a mob's .geo.json model and its texture.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class GeoModel<T extends Entity> {
    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);
}
