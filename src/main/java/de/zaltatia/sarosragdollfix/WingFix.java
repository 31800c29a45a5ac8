package de.zaltatia.sarosragdollfix;

import de.zaltatia.sarosmobragdoll.client.skeleton.ModelPartAccess;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Tracks, while a model is walked, which parts hang below a solid parent, so
 * parts with cubes that have no such parent can be told apart; and resets the
 * parts the rig does not move to their rest pose.
 */
public final class WingFix {

    private static final ThreadLocal<Map<ModelPart, Boolean>> COVERED = new ThreadLocal<>();

    private WingFix() {}

    public static void begin() {
        if (FixConfig.FIX_WINGS.get()) COVERED.set(new IdentityHashMap<>());
        else COVERED.remove();
    }

    public static void end() {
        COVERED.remove();
    }

    /**
     * Remember this part, and whether a parent above it is covered or has
     * solid cubes of its own.
     */
    public static void enter(ModelPart part, @Nullable ModelPart parent) {
        Map<ModelPart, Boolean> map = COVERED.get();
        if (map == null || part == null) return;
        boolean covered = false;
        if (parent != null) {
            covered = Boolean.TRUE.equals(map.get(parent))
                    // A thin parent does not cover its children.
                    || (hasCubes(parent) && !isThin(parent));
        }
        map.put(part, covered);
    }

    /**
     * True when a part with cubes and a parent was entered without being
     * covered.
     */
    public static boolean isOrphan(ModelPart part, @Nullable ModelPart parent) {
        Map<ModelPart, Boolean> map = COVERED.get();
        return map != null && parent != null
                && Boolean.FALSE.equals(map.get(part))
                && hasCubes(part);
    }

    private static boolean hasCubes(ModelPart part) {
        List<ModelPart.Cube> cubes = ModelPartAccess.cubes(part);
        return cubes != null && !cubes.isEmpty();
    }

    /** True when the combined bounds of the part's cubes are at most one unit thick on some axis. */
    private static boolean isThin(ModelPart part) {
        List<ModelPart.Cube> cubes = ModelPartAccess.cubes(part);
        if (cubes == null || cubes.isEmpty()) return false;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        for (ModelPart.Cube c : cubes) {
            minX = Math.min(minX, c.f_104335_);
            minY = Math.min(minY, c.f_104336_);
            minZ = Math.min(minZ, c.f_104337_);
            maxX = Math.max(maxX, c.f_104338_);
            maxY = Math.max(maxY, c.f_104339_);
            maxZ = Math.max(maxZ, c.f_104340_);
        }
        return Math.min(maxX - minX, Math.min(maxY - minY, maxZ - minZ)) <= 1f;
    }

    /**
     * Reset every descendant of the part that is not a rig bone to its
     * initial pose, so it carries that pose into the ragdoll instead of
     * whatever the last draw left on it. Walks at most 16 levels deep.
     */
    public static void restPose(ModelPart part, Set<ModelPart> boneParts) {
        if (!FixConfig.FIX_WINGS.get() || part == null) return;
        restChildren(part, boneParts, 0);
    }

    private static void restChildren(ModelPart part, Set<ModelPart> boneParts, int depth) {
        if (depth > 16) return;
        Map<String, ModelPart> kids = ModelPartAccess.children(part);
        if (kids == null) return;
        for (ModelPart child : kids.values()) {
            if (boneParts != null && boneParts.contains(child)) continue;
            child.m_233569_();
            restChildren(child, boneParts, depth + 1);
        }
    }
}
