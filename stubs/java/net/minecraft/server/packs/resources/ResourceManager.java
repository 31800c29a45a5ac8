// Stand-in for Minecraft's ResourceManager: serves root/assets/<ns>/<path>.
package net.minecraft.server.packs.resources;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    @Nullable private final Path root;

    public ResourceManager(@Nullable Path root) { this.root = root; }

    /**
     * Reads one folder; Minecraft's manager searches each loaded resource pack instead.
     */
    public Optional<Resource> m_213713_(ResourceLocation id) {
        if (root == null) return Optional.empty();
        Path p = root.resolve("assets").resolve(id.m_135827_()).resolve(id.m_135815_());
        return Files.isRegularFile(p) ? Optional.of(new Resource(p)) : Optional.empty();
    }
}
