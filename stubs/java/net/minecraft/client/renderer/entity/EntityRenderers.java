// Stand-in for Minecraft's EntityRenderers: renderer factories by type.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderers {
    private static final Map<EntityType<?>, Supplier<? extends EntityRenderer<?>>> PROVIDERS = new ConcurrentHashMap<>();

    static {
        register(EntityType.ZOMBIE, ZombieRenderer::new);
        register(EntityType.VILLAGER, VillagerRenderer::new);
        register(EntityType.ZOMBIE_VILLAGER, ZombieVillagerRenderer::new);
        register(EntityType.SHEEP, SheepRenderer::new);
        register(EntityType.TROPICAL_FISH, TropicalFishRenderer::new);
        register(EntityType.IRON_GOLEM, IronGolemRenderer::new);
        register(EntityType.f_20517_, RabbitRenderer::new);
        register(EntityType.BEE, BeeRenderer::new);
        register(EntityType.SLIME, SlimeRenderer::new);
    }

    private EntityRenderers() {}

    /**
     * Factories take no context here; the game's providers receive a renderer context for models
     * and textures.
     */
    public static <T extends Entity> void register(EntityType<? extends T> type,
                                                   Supplier<? extends EntityRenderer<T>> provider) {
        PROVIDERS.put(type, provider);
    }

    @Nullable
    public static EntityRenderer<?> create(EntityType<?> type) {
        Supplier<? extends EntityRenderer<?>> p = PROVIDERS.get(type);
        return p == null ? null : p.get();
    }
}
