// Stand-in for Minecraft's EntityType: id, size, factory; the vanilla types.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.TropicalFish;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6f, 1.95f);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER =
            register("zombie_villager", ZombieVillager::new, 0.6f, 1.95f);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, 0.9f, 1.3f);
    public static final EntityType<TropicalFish> TROPICAL_FISH =
            register("tropical_fish", TropicalFish::new, 0.5f, 0.4f);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, 1.4f, 2.7f);
    public static final EntityType<Rabbit> f_20517_ = register("rabbit", Rabbit::new, 0.4f, 0.5f);
    public static final EntityType<Bee> BEE = register("bee", Bee::new, 0.7f, 0.6f);
    public static final EntityType<Slime> SLIME = register("slime", Slime::new, 2.04f, 2.04f);

    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    private final float width, height;

    private EntityType(ResourceLocation id, EntityFactory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /**
     * Minecraft's registry rejects a duplicate id, while here a second call with the same id
     * replaces the first.
     */
    public static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> f, float w, float h) {
        ResourceLocation key = new ResourceLocation(id);
        EntityType<T> type = new EntityType<>(key, f, w, h);
        BuiltInRegistries.f_256780_.register(key, type);
        return type;
    }

    /**
     * Always builds the entity, while Minecraft's create returns null for a type whose feature
     * flags the level has not enabled.
     */
    public T m_20615_(Level level) { return factory.create(this, level); }

    public float m_20678_() { return width; }

    public float m_20679_() { return height; }

    public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); }

    @Override public String toString() { return "entity." + id.m_135827_() + "." + id.m_135815_(); }
}
