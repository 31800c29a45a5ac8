// Stand-in for Minecraft's EntityRenderDispatcher: one renderer per type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityType<?> type = entity.m_6095_();
        // Built lazily on first lookup; the game builds all renderers at resource reload.
        if (!renderers.containsKey(type)) renderers.put(type, EntityRenderers.create(type));
        return (EntityRenderer<? super T>) renderers.get(type);
    }
}
