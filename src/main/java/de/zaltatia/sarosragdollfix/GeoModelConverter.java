/*
 * Turns a .geo.json model from the client resource manager into a baked vanilla ModelPart tree
 * wrapped in GeoSyntheticModel. convert parses the first geometry entry, indexes its bones by
 * name, and links each bone to a valid parent or makes it a root. It then calls addBone on each
 * root; addBone recurses through the children, while addCube places the cubes relative to each
 * part's pivot. A single int[] counter is shared through the recursion, so a tree without any cube
 * is rejected. Any missing piece, parse error or other exception produces null instead of a model.
 */
package de.zaltatia.sarosragdollfix;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Builds a vanilla {@link ModelPart} tree from a {@code .geo.json} model (GeckoLib/AzureLib mobs):
 * one part per shown bone, nested like the bones. Returns null when the model can't be converted.
 */
public final class GeoModelConverter {

    private GeoModelConverter() {}

    /**
     * Returns null when the resource is absent, when there is no geometry or no bones, when every
     * cube ends up hidden, or when anything throws.
     */
    @Nullable
    public static GeoSyntheticModel convert(ResourceLocation location, boolean baby, Set<String> hiddenBones) {
        try {
            Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(location);
            if (res.isEmpty()) return null;
            JsonObject json;
            // try-with-resources closes the reader even when parsing fails.
            try (Reader reader = res.get().m_215508_()) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonArray geos = json.has("minecraft:geometry") ? json.getAsJsonArray("minecraft:geometry") : null;
            if (geos == null || geos.size() == 0) return null;

            // Only the first geometry entry is used; any further entries are ignored.
            JsonObject geo = geos.get(0).getAsJsonObject();
            JsonObject desc = geo.has("description") ? geo.getAsJsonObject("description") : new JsonObject();
            // The texture size defaults to 64x64 when the description omits it, and the baked UVs
            // are divided by these values.
            int tw = desc.has("texture_width") ? desc.get("texture_width").getAsInt() : 64;
            int th = desc.has("texture_height") ? desc.get("texture_height").getAsInt() : 64;

            JsonArray bones = geo.has("bones") ? geo.getAsJsonArray("bones") : null;
            if (bones == null || bones.size() == 0) return null;

            // index by name, tolerating a parent that doesn't exist or points at itself
            Map<String, JsonObject> byName = new LinkedHashMap<>();
            for (JsonElement e : bones) {
                JsonObject b = e.getAsJsonObject();
                // A repeated bone name replaces the earlier bone, while LinkedHashMap keeps the
                // slot of the first occurrence. A bone with no "name" throws and ends in the catch
                // below.
                byName.put(b.get("name").getAsString(), b);
            }
            Map<String, List<JsonObject>> children = new HashMap<>();
            List<JsonObject> roots = new ArrayList<>();
            for (JsonObject b : byName.values()) {
                String parent = b.has("parent") ? b.get("parent").getAsString() : null;
                // Two bones that name each other as parent both land in children, but no root
                // leads to them, so they are dropped.
                if (parent != null && byName.containsKey(parent) && !parent.equals(b.get("name").getAsString())) {
                    children.computeIfAbsent(parent, k -> new ArrayList<>()).add(b);
                } else {
                    roots.add(b);
                }
            }

            MeshDefinition mesh = new MeshDefinition();
            PartDefinition rootDef = mesh.m_171576_();
            // A one-element array works as a mutable counter shared by every addBone call.
            int[] cubeCount = new int[1];
            for (JsonObject r : roots) {
                addBone(rootDef, r, null, children, hiddenBones, baby, cubeCount, 0);
            }
            // A skeleton with no cubes left, for example because all of them are hidden, counts as
            // a failed conversion.
            if (cubeCount[0] == 0) return null;

            ModelPart root = LayerDefinition.m_171565_(mesh, tw, th).m_171564_();
            return new GeoSyntheticModel(root);
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] could not convert geo model {}", location, t);
            return null;
        }
    }

    /** Bones marked neverRender, baby_* bones on adults and bones in the hidden list are left out. */
    private static boolean isHidden(JsonObject bone, String name, boolean baby, Set<String> hidden) {
        // neverRender wins over everything else. A baby_ bone is decided by the baby flag alone,
        // so "baby_head" is shown for babies even when it is in the hidden list.
        if (bone.has("neverRender") && bone.get("neverRender").getAsBoolean()) return true;
        String l = name.toLowerCase(Locale.ROOT);
        if (l.startsWith("baby_")) return !baby;
        return hidden.contains(l);
    }

    /**
     * Adds a bone and its children under {@code parent}, positioned relative to the parent's pivot
     * (Y flipped, roots offset by 24). A hidden bone is skipped together with its children;
     * nothing deeper than 64 levels is added.
     */
    private static void addBone(PartDefinition parent, JsonObject b, @Nullable float[] parentPivot,
            Map<String, List<JsonObject>> children, Set<String> hidden, boolean baby,
            int[] cubeCount, int depth) {
        String name = b.get("name").getAsString();
        // The depth check limits recursion for extremely deep bone chains.
        if (depth > 64) return;
        if (isHidden(b, name, baby, hidden)) return;

        float[] p = vec(b, "pivot");
        float[] rot = vec(b, "rotation");
        float ox = parentPivot == null ? p[0] : p[0] - parentPivot[0];
        // ModelPart space has Y pointing down, so Y differences are negated. A root with pivot
        // [0,12,0] gets oy = 24 - 12 = 12, and a child with pivot [2,18,0] under it gets (2, -6,
        // 0).
        float oy = parentPivot == null ? 24f - p[1] : -(p[1] - parentPivot[1]);
        float oz = parentPivot == null ? p[2] : p[2] - parentPivot[2];

        boolean boneMirror = b.has("mirror") && b.get("mirror").getAsBoolean();
        float boneInflate = b.has("inflate") ? b.get("inflate").getAsFloat() : 0f;

        CubeListBuilder cubes = CubeListBuilder.m_171558_();
        List<JsonObject> rotated = new ArrayList<>();
        if (b.has("cubes")) {
            for (JsonElement ce : b.getAsJsonArray("cubes")) {
                JsonObject c = ce.getAsJsonObject();
                float[] cr = vec(c, "rotation");
                // A part's rotation turns every cube in it, so only unrotated cubes share the
                // bone's part; each rotated cube is collected for its own child part.
                if (cr[0] == 0 && cr[1] == 0 && cr[2] == 0) {
                    addCube(cubes, c, p, boneMirror, boneInflate);
                    cubeCount[0]++;
                } else {
                    rotated.add(c);
                }
            }
        }
        PartDefinition def = parent.m_171599_(name, cubes,
                PartPose.m_171423_(ox, oy, oz, rad(rot[0]), rad(rot[1]), rad(rot[2])));
        // each rotated cube gets its own child part, posed at the cube's pivot with its rotation
        int i = 0;
        for (JsonObject c : rotated) {
            // A rotated cube without its own pivot uses the bone's pivot, which gives its child
            // part a zero offset.
            float[] cp = c.has("pivot") ? vec(c, "pivot") : p;
            float[] cr = vec(c, "rotation");
            CubeListBuilder one = CubeListBuilder.m_171558_();
            addCube(one, c, cp, boneMirror, boneInflate);
            cubeCount[0]++;
            // Child parts are named like "leg__cube0", numbered in cube order within the bone.
            def.m_171599_(name + "__cube" + (i++), one,
                    PartPose.m_171423_(cp[0] - p[0], -(cp[1] - p[1]), cp[2] - p[2],
                            rad(cr[0]), rad(cr[1]), rad(cr[2])));
        }
        List<JsonObject> kids = children.get(name);
        if (kids != null) {
            for (JsonObject k : kids) {
                // The child receives this bone's absolute pivot, so its own offset is computed
                // relative to it.
                addBone(def, k, p, children, hidden, baby, cubeCount, depth + 1);
            }
        }
    }

    /**
     * Cube {@code origin[1]} is the bottom corner in model space; the part is already at the
     * pivot with a Y flip, so the offset to the cube's min corner is {@code pivotY - originY
     * - sizeY}.
     */
    private static void addCube(CubeListBuilder builder, JsonObject c, float[] pv,
            boolean boneMirror, float boneInflate) {
        float[] o = vec(c, "origin");
        float[] s = vec(c, "size");
        // A cube's own inflate and mirror values override the bone's values.
        float inflate = c.has("inflate") ? c.get("inflate").getAsFloat() : boneInflate;
        boolean mirror = c.has("mirror") ? c.get("mirror").getAsBoolean() : boneMirror;
        int u = 0;
        int v = 0;
        if (c.has("uv")) {
            JsonElement uv = c.get("uv");
            if (uv.isJsonArray() && uv.getAsJsonArray().size() >= 2) {
                u = Math.round(uv.getAsJsonArray().get(0).getAsFloat());
                v = Math.round(uv.getAsJsonArray().get(1).getAsFloat());
            } else if (uv.isJsonObject() && uv.getAsJsonObject().has("north")) {
                // per-face UVs: derive the box UV origin from the north face's corner
                JsonObject north = uv.getAsJsonObject().getAsJsonObject("north");
                if (north.has("uv")) {
                    JsonArray a = north.getAsJsonArray("uv");
                    // In box UV layout the north face starts at (u + depth, v + depth), so the
                    // depth is subtracted from both coordinates. A north uv of [20,10] on a cube
                    // with size z 4 gives u = 16 and v = 6.
                    u = Math.round(a.get(0).getAsFloat() - s[2]);
                    v = Math.round(a.get(1).getAsFloat() - s[2]);
                }
            }
        }
        // With the pivot at y 12, an origin y of 6 and a size y of 4, the Y offset is 12 - 6 - 4 =
        // 2, so the cube spans 2 to 6 below the pivot in Y-down space.
        builder.m_171514_(u, v).m_171555_(mirror)
                .m_171488_(o[0] - pv[0], pv[1] - o[1] - s[1], o[2] - pv[2],
                        s[0], s[1], s[2], new CubeDeformation(inflate));
    }

    /**
     * A missing or non-array value gives zeros, a short array is padded with zeros, and any
     * elements past the third are ignored; a cube with no "size" therefore becomes an empty box
     * that still counts.
     */
    private static float[] vec(JsonObject o, String key) {
        float[] r = new float[3];
        if (o.has(key) && o.get(key).isJsonArray()) {
            JsonArray a = o.getAsJsonArray(key);
            for (int i = 0; i < 3 && i < a.size(); i++) r[i] = a.get(i).getAsFloat();
        }
        return r;
    }

    private static float rad(float deg) {
        return (float) Math.toRadians(deg);
    }
}
