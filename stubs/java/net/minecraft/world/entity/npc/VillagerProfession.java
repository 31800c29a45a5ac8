// Stand-in for Minecraft's VillagerProfession: the professions, registered under "minecraft:<name>".
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class VillagerProfession {
    // NONE and NITWIT under their production names
    public static final VillagerProfession f_35585_ = register("none"), f_35596_ = register("nitwit"),
            ARMORER = register("armorer"), BUTCHER = register("butcher"),
            CARTOGRAPHER = register("cartographer"), CLERIC = register("cleric"), FARMER = register("farmer"),
            FISHERMAN = register("fisherman"), FLETCHER = register("fletcher"),
            LEATHERWORKER = register("leatherworker"), LIBRARIAN = register("librarian"), MASON = register("mason"),
            SHEPHERD = register("shepherd"), TOOLSMITH = register("toolsmith"),
            WEAPONSMITH = register("weaponsmith");

    private final String name;

    private VillagerProfession(String name) { this.name = name; }

    private static VillagerProfession register(String name) {
        // Registration follows field order, so nitwit is registered second here, where the game
        // registers it after mason.
        return BuiltInRegistries.f_256735_.register(new ResourceLocation(name), new VillagerProfession(name));
    }

    @Override public String toString() { return name; }
}
