// Stand-in for Minecraft's VillagerType: the biome kinds, registered under "minecraft:<name>".
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class VillagerType {
    /**
     * Plains is registered first here, while the game registers desert and jungle before it, so
     * registry order differs.
     */
    public static final VillagerType PLAINS = register("plains"), DESERT = register("desert"),
            JUNGLE = register("jungle"), SAVANNA = register("savanna"), SNOW = register("snow"),
            SWAMP = register("swamp"), TAIGA = register("taiga");

    private final String name;

    private VillagerType(String name) { this.name = name; }

    private static VillagerType register(String name) {
        return BuiltInRegistries.f_256934_.register(new ResourceLocation(name), new VillagerType(name));
    }

    @Override public String toString() { return name; }
}
