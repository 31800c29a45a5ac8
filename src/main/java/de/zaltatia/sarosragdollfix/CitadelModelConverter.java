/*
 * Turns a Citadel AdvancedEntityModel into a vanilla mesh by reading its parts, cubes and vertices
 * through reflection. convert checks the renderer's model, collects and poses its parts, then
 * builds a MeshDefinition from the parts that are no other part's child. buildMesh and the
 * recursive add walk each part's childModels, and addCube turns each Citadel cube into a
 * CubeListBuilder entry. The field, num, intField and bool helpers read public fields; num yields
 * 0 for non-numbers, while intField and bool return a fallback on any failure.
 */
package de.zaltatia.sarosragdollfix;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.Entity;

import org.joml.Vector3f;

/**
 * Converts a Citadel {@code AdvancedEntityModel} tree into a vanilla {@link LayerDefinition}
 * we can render with. All Citadel classes and fields are accessed by reflection, so no
 * Citadel type is referenced statically.
 */
public final class CitadelModelConverter {

    private static final String ADVANCED_MODEL =
            "com.github.alexthe666.citadel.client.model.AdvancedEntityModel";

    private CitadelModelConverter() {}

    /**
     * Whether the model's class hierarchy contains Citadel's {@code AdvancedEntityModel},
     * compared by class name.
     */
    private static boolean isAdvanced(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (ADVANCED_MODEL.equals(c.getName())) return true;
        }
        return false;
    }

    /** Returns a converted model, or {@code null} when this isn't citadel or conversion fails. */
    @Nullable
    public static GeoSyntheticModel convert(EntityRenderer<?> renderer, Entity dummy) {
        try {
            // Only a LivingEntityRenderer supplies a model here; any other renderer gives null.
            if (!(renderer instanceof LivingEntityRenderer<?, ?> livingRenderer)) return null;

            EntityModel<?> model = livingRenderer.m_7200_();
            if (model == null || !isAdvanced(model.getClass())) return null;
            List<Object> parts = new ArrayList<>();
            // getAllParts is looked up by name, so a model without it throws into the outer catch
            // and yields null; null entries are dropped.
            for (Object p : (Iterable<?>) model.getClass().getMethod("getAllParts").invoke(model)) {
                if (p != null) parts.add(p);
            }
            if (parts.isEmpty()) return null;

            // Start from the default pose, and fall back to it if setupAnim fails.
            resetPose(parts);
            try {
                // If this call throws, the pose is reset again so that no half-applied pose
                // reaches the mesh.
                model.m_6973_(dummy, 0F, 0F, 0F, 0F, 0F);
            } catch (Throwable t) {
                SarosRagdollFix.LOG.warn("[ragdoll-fix] citadel setupAnim failed for {}, using default pose",
                        dummy.m_6095_(), t);
                resetPose(parts);
            }
            // The texture size falls back to 64x32 when the field is missing, not a number, or not
            // positive.
            int tw = intField(model, "texWidth", 64);
            int th = intField(model, "texHeight", 32);

            // The set compares by identity rather than equals, and a part listed as any part's
            // child is not a root, so it is built only once, under its parent.
            Set<Object> isChild = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object p : parts) {
                for (Object c : children(p)) isChild.add(c);
            }
            // Respect showModel, but ignore it if it would hide most of the mesh.
            int[] shown = new int[1];
            int[] total = new int[1];
            // Two passes count cubes: shown honours showModel and total counts every cube. With
            // total 10 and shown 5, 5 < 6 triggers a rebuild that ignores showModel; shown 6 keeps
            // the first mesh.
            MeshDefinition mesh = buildMesh(parts, isChild, tw, th, true, shown);
            buildMesh(parts, isChild, tw, th, false, total);
            if (total[0] > 0 && shown[0] < total[0] * 0.6) {
                SarosRagdollFix.LOG.warn(
                        "[ragdoll-fix] citadel model {} had {} of {} cubes hidden, ignoring showModel",
                        model.getClass().getSimpleName(), total[0] - shown[0], total[0]);
                // The rebuild writes into shown, so the zero check below sees the full cube count.
                mesh = buildMesh(parts, isChild, tw, th, false, shown);
            }
            if (shown[0] == 0) return null;

            return new GeoSyntheticModel(LayerDefinition.m_171565_(mesh, tw, th).m_171564_());
        } catch (Throwable t) {
            // Any reflection or building failure is logged only at debug level, and the caller
            // gets null.
            SarosRagdollFix.LOG.debug("[ragdoll-fix] could not convert citadel model", t);
            return null;
        }
    }

    private static MeshDefinition buildMesh(List<Object> parts, Set<Object> isChild, int tw, int th,
            boolean respectHidden, int[] cubeCount) throws Exception {
        // The count is reset because the same array is reused across passes.
        cubeCount[0] = 0;
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition rootDef = mesh.m_171576_();
        int i = 0;
        for (Object p : parts) {
            // i advances only for roots, so roots are named p0, p1, … in list order.
            if (!isChild.contains(p)) add(rootDef, p, "p" + (i++), tw, th, cubeCount, 0, respectHidden);
        }
        return mesh;
    }

    /** Reset each part to its default pose (best-effort, via reflection). */
    private static void resetPose(List<Object> parts) {
        for (Object p : parts) {
            // A part without resetToDefaultPose, or one whose reset throws, keeps its current
            // pose.
            try { p.getClass().getMethod("resetToDefaultPose").invoke(p); } catch (Throwable ignored) {}
        }
    }

    private static void add(PartDefinition parent, Object box, String name, int tw, int th,
            int[] cubeCount, int depth, boolean respectHidden) throws Exception {
        // Subtrees deeper than 64 levels are dropped without notice.
        if (depth > 64) return; // safety against cyclic child graphs (should never happen)

        // A part with no readable showModel counts as shown.
        boolean hidden = respectHidden && !bool(box, "showModel", true);
        CubeListBuilder builder = CubeListBuilder.m_171558_();
        if (!hidden) {
            boolean mirror = bool(box, "mirror", false);
            Object list = field(box, "cubeList");
            // A cubeList that is missing or not a List adds no cubes.
            if (list instanceof List<?> cubeList) {
                for (Object cube : cubeList) {
                    addCube(builder, cube, mirror, tw, th);
                    cubeCount[0]++;
                }
            }
        }
        // A hidden part keeps its place in the tree (so children stay correctly parented)
        // but contributes no cubes.
        PartDefinition def = parent.m_171599_(name, builder,
                PartPose.m_171423_(num(box, "rotationPointX"), num(box, "rotationPointY"),
                        num(box, "rotationPointZ"), num(box, "rotateAngleX"),
                        num(box, "rotateAngleY"), num(box, "rotateAngleZ")));

        int i = 0;
        for (Object child : children(box)) {
            // Child names extend the parent's name with its index, for example p0_1_0, so every
            // name in the tree is distinct.
            add(def, child, name + "_" + (i++), tw, th, cubeCount, depth + 1, respectHidden);
        }
    }

    private static void addCube(CubeListBuilder builder, Object cube, boolean mirror, int tw, int th)
            throws Exception {
        float x1 = num(cube, "posX1");
        float y1 = num(cube, "posY1");
        float z1 = num(cube, "posZ1");
        float x2 = num(cube, "posX2");
        float y2 = num(cube, "posY2");
        float z2 = num(cube, "posZ2");

        // Recover the integer texture offset as the minimum U/V across all quad vertices,
        // scaled to pixels (rounding removes float drift).
        float minU = Float.MAX_VALUE, minV = Float.MAX_VALUE, minX = Float.MAX_VALUE;
        Object[] quads = (Object[]) field(cube, "quads");
        if (quads != null) {
            for (Object q : quads) {
                Object[] verts = (Object[]) field(q, "vertexPositions");
                if (verts == null) continue;
                for (Object v : verts) {
                    Vector3f pos = (Vector3f) field(v, "position");
                    // Each vertex lowers the running minima of x position, U and V.
                    minX = Math.min(minX, pos.x);
                    minU = Math.min(minU, num(v, "textureU"));
                    minV = Math.min(minV, num(v, "textureV"));
                }
            }
        }
        // Example: a minimum U of 0.25 with tw 64 gives u 16. With no vertices, u and v are 0.
        int u = (minU == Float.MAX_VALUE) ? 0 : Math.round(minU * tw);
        int v = (minV == Float.MAX_VALUE) ? 0 : Math.round(minV * th);
        // Recover the inflate delta from the leftmost vertex vs min(x1,x2). A negative or
        // large value is treated as no inflation.
        float delta = (minX == Float.MAX_VALUE)
                ? 0F
                : Math.round((Math.min(x1, x2) - minX) * 1000F) / 1000F;
        // Example: min(x1,x2) -2 and leftmost vertex -2.5 give delta 0.5, rounded to thousandths.
        // Values below 0 or above 8 become 0.
        if (delta < 0F || delta > 8F) delta = 0F;

        // The size is computed as second corner minus first and is negative when posX2 < posX1.
        builder.m_171514_(u, v).m_171555_(mirror).m_171488_(x1, y1, z1, x2 - x1, y2 - y1, z2 - z1,
                new CubeDeformation(delta));
    }

    private static List<Object> children(Object box) {
        List<Object> out = new ArrayList<>();
        try {
            Object c = field(box, "childModels");
            // Null children are skipped, and any failure yields an empty list, so the part is
            // treated as a leaf.
            if (c instanceof Iterable<?> all) for (Object o : all) if (o != null) out.add(o);
        } catch (Throwable ignored) {}
        return out;
    }

    @Nullable
    private static Object field(Object o, String name) throws Exception {
        // getField finds only public fields, inherited ones included; a missing name throws
        // NoSuchFieldException to the caller.
        Field f = o.getClass().getField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static float num(Object o, String name) throws Exception {
        Object v = field(o, name);
        // Null or any non-Number value reads as 0.
        return (v instanceof Number n) ? n.floatValue() : 0F;
    }

    private static int intField(Object o, String name, int fallback) {
        try {
            Object v = field(o, name);
            // Zero or negative values also give the fallback.
            return (v instanceof Number n && n.intValue() > 0) ? n.intValue() : fallback;
        } catch (Throwable t) {
            return fallback;
        }
    }

    private static boolean bool(Object o, String name, boolean fallback) {
        try {
            Object v = field(o, name);
            // Null or any non-Boolean value gives the fallback.
            return (v instanceof Boolean b) ? b : fallback;
        } catch (Throwable t) {
            return fallback;
        }
    }
}
