// Stand-in for Minecraft's TextureManager: dynamic textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = counters.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("dynamic/" + name + "_" + n);
        textures.put(id, texture);
        return id;
    }

    public void m_118513_(ResourceLocation id) {
        DynamicTexture t = textures.remove(id);
        if (t != null) t.close();
    }

    @Nullable public DynamicTexture get(ResourceLocation id) { return textures.get(id); }
}
