/*
 * Starts the game once per JVM and gives every test a fresh config and level. The static block
 * copies stubs/assets into a temporary resource folder before constructing Minecraft; reset loads
 * a new default config and installs a new level. mob spawns entities at y 0. die deals the killing
 * blow and hands the death to ClientRagdollManager.spawn, then reports the new ragdoll, if any.
 * draw renders a ragdoll into a fresh buffer source whose render types and colours tests inspect,
 * and texture writes solid-colour images into the resource folder.
 */
package de.zaltatia.sarosragdollfix;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.ClientRagdollManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModLoader;

/** The host's part for the tests: starts the game and the mod once, a fresh level and config per test. */
final class Host {

    /**
     * Filled once per JVM; tests add or delete files here, and the changes remain visible to later
     * tests.
     */
    static final Path RESOURCES;

    static {
        try {
            RESOURCES = Files.createTempDirectory("resources");
            // Files.walk lists a directory before its contents and starts with the root, so each
            // folder is created before anything is copied into it.
            try (Stream<Path> files = Files.walk(Path.of("stubs/assets"))) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    Path to = RESOURCES.resolve("assets").resolve(Path.of("stubs/assets").relativize(f).toString());
                    if (Files.isDirectory(f)) Files.createDirectories(to);
                    else Files.copy(f, to);
                }
            }
        } catch (IOException e) {
            // Rethrown unchecked because a static initializer cannot throw a checked exception.
            throw new UncheckedIOException(e);
        }
        // Constructed only after the copy, so the game starts with the full resource folder.
        new Minecraft(RESOURCES);
    }

    private Host() {}

    /** Default config from a fresh folder, and a new level with a floor (the old one unloads). */
    static Path reset() {
        try {
            // A new empty folder each time, so ModLoader writes and reads the default config;
            // StartTest edits the file under the returned path.
            Path config = Files.createTempDirectory("config");
            ModLoader.load(config);
            Minecraft.m_91087_().setLevel(new ClientLevel());
            return config;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static ClientLevel level() {
        return Minecraft.m_91087_().f_91073_;
    }

    static <T extends LivingEntity> T mob(EntityType<T> type, double x, double z) {
        T mob = type.m_20615_(level());
        // Every spawned mob stands at y 0, on the level's floor.
        mob.setPos(x, 0, z);
        level().addEntity(mob);
        return mob;
    }

    @SuppressWarnings("unchecked")
    static LivingEntity mob(String id, double x, double z) {
        // The id must name a registered living entity type; the unchecked cast is not checked at
        // this point.
        return mob((EntityType<LivingEntity>) BuiltInRegistries.f_256780_.get(new ResourceLocation(id)), x, z);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) Minecraft.m_91087_().tick();
    }

    static List<ClientMobRagdoll> ragdolls() {
        return ClientRagdollManager.get().ragdolls();
    }

    /** The killing blow, then the death handed to the ragdoll mod as it does; the new ragdoll or null. */
    static ClientMobRagdoll die(LivingEntity mob, float vx, float vy, float vz) {
        // Damage equal to the mob's current health.
        mob.hurt(mob.m_21223_());
        // A new ragdoll is detected by the list growing; a blocked or duplicate death leaves the
        // size unchanged, and die returns null.
        int before = ragdolls().size();
        // Passes the entity's type, id, position and further entity fields together with the given
        // velocity, in the way the ragdoll mod receives a death.
        ClientRagdollManager.get().spawn(mob.m_6095_(), mob.m_19879_(), mob.m_20185_(), mob.m_20186_(),
                mob.m_20189_(), mob.f_20883_, vx, vy, vz, mob.m_6162_(), 1200);
        return ragdolls().size() > before ? ragdolls().get(ragdolls().size() - 1) : null;
    }

    static ClientMobRagdoll dies(LivingEntity mob) {
        // The default push is 6 sideways and 2 up; LaunchTest's arithmetic starts from these
        // numbers.
        ClientMobRagdoll rag = die(mob, 6, 2, 0);
        assertNotNull(rag, "a ragdoll");
        return rag;
    }

    static MultiBufferSource.BufferSource draw(ClientMobRagdoll rag) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // The buffer source is returned after rendering, so callers can read which render types
        // were used and with which colours.
        rag.render(new PoseStack(), buffers, 15728880);
        buffers.m_109911_();
        return buffers;
    }

    /** A one-colour 64x64 texture (ABGR as the game packs it) at assets/minecraft/PATH of the resource folder. */
    static void texture(String path, int abgr) {
        try {
            // Every pixel of the 64x64 image gets the same value, so any sampled pixel gives the
            // colour.
            NativeImage image = new NativeImage(NativeImage.Format.RGBA, 64, 64, false);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.m_84988_(x, y, abgr);
            Path file = RESOURCES.resolve("assets/minecraft").resolve(path);
            Files.createDirectories(file.getParent());
            image.writeToFile(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
