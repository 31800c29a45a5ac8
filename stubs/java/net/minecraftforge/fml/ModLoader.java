// Stand-in for Forge's mod loader: constructs the @Mod classes found on the classpath, then loads their configs.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoader {
    private static boolean constructed;

    private ModLoader() {}

    /** First call: finds and constructs the mods. Every call: loads each registered config from configDir. */
    public static synchronized void load(Path configDir) {
        try {
            if (!constructed) constructMods();
            constructed = true;
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Every type, SERVER included, is read from configDir here; Forge keeps SERVER configs per
        // world under serverconfig.
        for (ModConfig c : ModLoadingContext.get().configs) c.getSpec().load(configDir.resolve(c.getFileName()));
    }

    private static void constructMods() throws IOException {
        Set<String> names = new TreeSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path p = Path.of(entry);
            if (Files.isDirectory(p)) scan(p, names);
            if (!entry.endsWith(".jar") || !Files.isRegularFile(p)) continue;
            try (FileSystem jar = FileSystems.newFileSystem(p)) {
                if (Files.exists(jar.getPath("META-INF/mods.toml"))) scan(jar.getPath("/"), names);
            }
        }
        ModLoadingContext ctx = ModLoadingContext.get();
        // Mods are constructed in sorted class-name order here, not in Forge's dependency order.
        for (String name : names) {
            try {
                Class<?> c = Class.forName(name, false, ModLoader.class.getClassLoader());
                Mod mod = c.getAnnotation(Mod.class);
                if (mod == null) continue;
                ctx.activeModId = mod.value();
                c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + name, e);
            } finally {
                ctx.activeModId = null;
            }
        }
    }

    /** Adds the classes under root whose bytes name the @Mod annotation. */
    private static void scan(Path root, Set<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                if (new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).contains(Mod.class.descriptorString())) {
                    String rel = root.relativize(f).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
                }
            }
        }
    }
}
