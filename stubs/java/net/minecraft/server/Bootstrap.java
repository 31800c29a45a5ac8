// Stand-in for Minecraft's Bootstrap: initialises the registered types once.
package net.minecraft.server;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;

public final class Bootstrap {
    private Bootstrap() {}

    public static void bootStrap() {
        // class initialisation runs once, so this is idempotent
        for (Class<?> c : new Class<?>[]{EntityType.class, VillagerType.class, VillagerProfession.class, EntityRenderers.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
