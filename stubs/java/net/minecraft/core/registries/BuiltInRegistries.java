// Stand-in for Minecraft's BuiltInRegistries: the registries used.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>();
    public static final Registry<VillagerType> f_256934_ = new Registry<>();
    public static final Registry<VillagerProfession> f_256735_ = new Registry<>();

    private BuiltInRegistries() {}
}
