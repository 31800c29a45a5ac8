// Stand-in for Minecraft's RenderType: a named, textured render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /**
     * Keeps only a name and texture; the game's type also fixes shader, blending and culling
     * state.
     */
    public static RenderType m_110458_(ResourceLocation tex) { return create("entity_cutout_no_cull", tex); }

    public static RenderType create(String name, ResourceLocation tex) {
        return CACHE.computeIfAbsent(name + ":" + tex, k -> new RenderType(name, tex));
    }

    public VertexFormat m_110508_() { return DefaultVertexFormat.f_85812_; }

    public ResourceLocation texture() { return texture; }

    @Override public String toString() { return "RenderType[" + name + ":" + texture + "]"; }
}
