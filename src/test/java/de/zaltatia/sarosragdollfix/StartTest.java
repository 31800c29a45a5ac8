/*
 * Checks config loading and the id lists. Host.reset writes a default config into a new folder,
 * and one test edits that file and reloads it with ModLoader to see values read back or corrected.
 * Listed mobs get no ragdoll and stay in the level. Id-list entries match a namespace or a full
 * id, ignoring case and surrounding spaces, but never a partial one.
 */
package de.zaltatia.sarosragdollfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 1 (start and config) and job 5 (no ragdoll for listed mobs), with the id-list rules. */
class StartTest {

    /**
     * The config folder from this test's reset; the file edited below lives in it.
     */
    private Path config;

    @BeforeEach
    void start() {
        config = Host.reset();
    }

    private static EntityType<?> type(String id) {
        EntityType<?> type = net.minecraft.core.registries.BuiltInRegistries.f_256780_.get(new ResourceLocation(id));
        assertNotNull(type, id);
        return type;
    }

    @Test
    void configFileIsWrittenReadBackAndCorrected() throws Exception {
        Path file = config.resolve("saros_ragdoll_fix-client.toml");
        String text = Files.readString(file);
        // The written file must contain every section header, a comment line and the joint limit
        // key.
        for (String section : List.of("[launch]", "[joints]", "[compat]", "[fidelity]", "[sleeping]")) {
            assertTrue(text.contains(section), section);
        }
        assertTrue(text.contains("Speed cap, blocks/s"));
        assertTrue(text.contains("jointLimitDegrees"));

        // An in-range value of 3.5 is read back as written.
        Files.writeString(file, text.replaceFirst("maxLaunchSpeed = [0-9.]+", "maxLaunchSpeed = 3.5"));
        ModLoader.load(config);
        assertEquals(3.5, FixConfig.settings().maxLaunchSpeed);

        // 99.0 is out of range; loading turns it into 5.0 and rewrites the file without the bad
        // value.
        Files.writeString(file, text.replaceFirst("maxLaunchSpeed = [0-9.]+", "maxLaunchSpeed = 99.0"));
        ModLoader.load(config);
        assertEquals(5.0, FixConfig.settings().maxLaunchSpeed);
        assertFalse(Files.readString(file).contains("99.0"));
    }

    @Test
    void listedMobGetsNoRagdollAndStays() {
        LivingEntity dragon = Host.mob("iceandfire:fire_dragon", 0, 0);
        // iceandfire:fire_dragon is excluded by default: no ragdoll, and the entity stays in the
        // level.
        assertNull(Host.die(dragon, 6, 2, 0));
        assertSame(dragon, Host.level().m_6815_(dragon.m_19879_()));

        Zombie zombie = Host.mob(EntityType.ZOMBIE, 3, 0);
        assertNotNull(Host.die(zombie, 6, 2, 0));
    }

    @Test
    void idListsMatchNamespaceOrIdTrimmedInAnyCase() {
        EntityType<?> bear = type("naturalist:bear");
        assertEquals("naturalist:bear", ForgeRegistries.ENTITY_TYPES.getKey(bear).toString());
        assertTrue(FixConfig.isForcedRigid(bear));
        assertFalse(FixConfig.isForcedRigid(EntityType.ZOMBIE));

        // Surrounding spaces are trimmed and case is ignored when matching a full id.
        FixConfig.NO_RAGDOLL.set(List.of(" MINECRAFT:Zombie "));
        assertTrue(FixConfig.isNoRagdoll(EntityType.ZOMBIE));
        assertFalse(FixConfig.isNoRagdoll(EntityType.VILLAGER));
        // A bare namespace matches every mob in it, so the villager is caught as well.
        FixConfig.NO_RAGDOLL.set(List.of("Minecraft"));
        assertTrue(FixConfig.isNoRagdoll(EntityType.VILLAGER));
        // Part of an id or part of a namespace matches nothing.
        FixConfig.NO_RAGDOLL.set(List.of("minecraft:zombi", "craft"));
        assertFalse(FixConfig.isNoRagdoll(EntityType.ZOMBIE));
        // With an empty list, the dragon that the default excluded is no longer excluded.
        FixConfig.NO_RAGDOLL.set(List.of());
        assertFalse(FixConfig.isNoRagdoll(type("iceandfire:fire_dragon")));
    }
}
