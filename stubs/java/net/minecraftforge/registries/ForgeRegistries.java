// Stand-in for Forge's ForgeRegistries: the entity type registry, backed by the game's.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public final class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = BuiltInRegistries.f_256780_::m_7981_;

    private ForgeRegistries() {}
}
