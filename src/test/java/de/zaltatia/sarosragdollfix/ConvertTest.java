/*
 * Checks how GeckoLib, AzureLib and Citadel models become limb skeletons. One test kills three
 * modded mobs and counts their bones, then turns both conversion switches off and expects a single
 * rigid box for each. Another writes a small geometry JSON into Host's resource folder and reads
 * back the converted ModelPart tree: which bones are dropped or kept, pivots, a rotated cube, and
 * UV offsets. The last flips showModel on the gorilla's model parts to see when Citadel's hiding
 * flags are honoured or ignored.
 */
package de.zaltatia.sarosragdollfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;

import example.alexsmobs.GorillaModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 14 (GeckoLib and AzureLib mobs) and job 15 (Citadel mobs), with the conversion rules. */
class ConvertTest {

    @BeforeEach
    void start() {
        Host.reset();
    }

    /**
     * Kills the mob with the default push. For limb ragdolls it also requires the original entity
     * to be gone from the level; rigid ones skip that check.
     */
    private static MobSkeleton dies(String id, double x) {
        LivingEntity mob = Host.mob(id, x, 0);
        MobSkeleton sk = SpawnRulesTest.skeleton(Host.dies(mob));
        if (!sk.rigid) assertNull(Host.level().m_6815_(mob.m_19879_()), "the original is removed");
        return sk;
    }

    @Test
    void geoAndCitadelMobsGetConvertedLimbSkeletons() {
        // crab: body, two arms, two claws (thin legs and eyes ride along, the sleep bone is hidden)
        MobSkeleton crab = dies("geomobs:crab", 0);
        assertFalse(crab.rigid);
        // The crab's skeleton must be marked as one built from a converted geometry model.
        assertTrue(GeoSkeletons.isConverted(crab));
        assertEquals(5, crab.bones.size());
        // stag: body, neck, head, four legs
        assertEquals(7, dies("azuremobs:stag", 4).bones.size());
        // gorilla, whose namespace is forced rigid: six shown boxes, the hidden hat is none
        assertEquals(6, dies("alexsmobs:gorilla", 8).bones.size());
        // The gorilla is the third ragdoll made since the reset; drawing it must complete without
        // an exception.
        Host.draw(Host.ragdolls().get(2));

        Host.reset();
        // With both conversion switches off after the reset, each of the three mobs must fall back
        // to one rigid bone.
        FixConfig.CONVERT_GEO.set(false);
        FixConfig.CONVERT_CITADEL.set(false);
        for (String id : new String[] {"geomobs:crab", "azuremobs:stag", "alexsmobs:gorilla"}) {
            MobSkeleton sk = dies(id, 0);
            assertTrue(sk.rigid && sk.bones.size() == 1, id);
        }
    }

    /**
     * Writes one geometry file with texture width 32 around the given bone JSON and converts it as
     * adult or baby. The name set holds angry and baby_head, and the assertions below show how
     * those bones are treated. Returns null when conversion yields no model.
     */
    private static ModelPart convert(String json, boolean baby) throws Exception {
        Path file = Host.RESOURCES.resolve("assets/test/geo/t.geo.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"minecraft:geometry\": [{\"description\": {\"texture_width\": 32}, \"bones\": ["
                + json + "]}]}");
        GeoSyntheticModel model = GeoModelConverter.convert(new ResourceLocation("test", "geo/t.geo.json"), baby,
                Set.of("angry", "baby_head"));
        return model == null ? null : model.m_142109_();
    }

    private static float minU(ModelPart part) {
        float u = Float.MAX_VALUE;
        // Takes the smallest U over the first cube's vertices and multiplies by the texture width
        // 32 to get back to pixels.
        for (ModelPart.Polygon p : part.cubes.get(0).polygons) for (ModelPart.Vertex v : p.vertices) u = Math.min(u, v.u);
        return u * 32;
    }

    @Test
    void geoConversionRules() throws Exception {
        // Bone list: body with a plain cube and a cube turned 90 degrees on z about its own pivot;
        // bones that must be dropped; a two-bone parent cycle a and b; and a bone that names
        // itself as parent and uses per-face UV.
        String bones = "{\"name\": \"body\", \"pivot\": [0, 12, 0], \"cubes\": [{\"origin\": [-2, 10, -2], \"size\": [4, 4, 4],"
                + " \"uv\": [4, 0]}, {\"origin\": [0, 12, 0], \"size\": [2, 2, 2], \"pivot\": [1, 13, 1], \"rotation\": [0, 0, 90]}]},"
                + "{\"name\": \"Angry\", \"parent\": \"body\", \"cubes\": [{\"size\": [1, 1, 1]}]},"
                + "{\"name\": \"ghost\", \"parent\": \"body\", \"neverRender\": true, \"cubes\": [{\"size\": [1, 1, 1]}]},"
                + "{\"name\": \"baby_head\", \"parent\": \"body\", \"cubes\": [{\"size\": [1, 1, 1]}]},"
                + "{\"name\": \"a\", \"parent\": \"b\", \"cubes\": [{\"size\": [1, 1, 1]}]},"
                + "{\"name\": \"b\", \"parent\": \"a\", \"cubes\": [{\"size\": [1, 1, 1]}]},"
                + "{\"name\": \"self\", \"parent\": \"self\", \"pivot\": [0, 4, 0], \"cubes\": [{\"origin\": [0, 0, 0], \"size\": [2, 3, 4],"
                + " \"uv\": {\"north\": {\"uv\": [20, 10]}}}]}";
        ModelPart root = convert(bones, false);
        // Only body and self reach the root; a and b, each parented to the other, are dropped
        // entirely.
        assertEquals(Set.of("body", "self"), root.children.keySet(), "the cycle a-b is dropped");
        ModelPart body = root.children.get("body");
        // Angry is dropped despite its capital letter, and baby_head is dropped in adult mode;
        // only the rotated cube remains, as its own child part.
        assertEquals(Set.of("body__cube0"), body.children.keySet(), "Angry, neverRender and baby_ bones left out");
        // Body's f_104201_ must equal 12, the y of its pivot.
        assertEquals(12, body.f_104201_, 1e-6);
        ModelPart turned = body.children.get("body__cube0");
        assertEquals(Math.PI / 2, turned.f_104205_, 1e-6);
        // Expected -1 from the body pivot y of 12 and the cube pivot y of 13.
        assertEquals(-1, turned.f_104201_, 1e-6);
        // Box UV [4, 0] puts the smallest U at pixel 4.
        assertEquals(4, minU(body), 1e-4);
        assertEquals(16, minU(root.children.get("self")), 1e-4);
        ModelPart self = root.children.get("self");
        // Worked example: pivot y 4, origin y 0 and height 3 give 4 - 0 - 3 = 1.
        assertEquals(4 - 0 - 3, self.cubes.get(0).f_104336_, 1e-6);

        // In baby mode the baby_head bone survives under body.
        assertTrue(convert(bones, true).children.get("body").children.containsKey("baby_head"));
        // A file whose only bone is angry leaves nothing to build, so convert returns null.
        assertNull(convert("{\"name\": \"angry\", \"cubes\": [{\"size\": [1, 1, 1]}]}", false), "no cubes left");
    }

    @Test
    void citadelShowModelIsIgnoredWhenItHidesMostOfTheMesh() {
        LivingEntity gorilla = Host.mob("alexsmobs:gorilla", 0, 0);
        EntityRenderer<?> renderer = Minecraft.m_91087_().m_91290_().m_114382_(gorilla);
        GorillaModel model = (GorillaModel) ((LivingEntityRenderer<?, ?>) renderer).m_7200_();
        // Converted Citadel parts are named by index path: p0 is the first root part, p0_0 its
        // first child, and so on.
        ModelPart body = CitadelModelConverter.convert(renderer, gorilla).m_142109_().children.get("p0");
        ModelPart head = body.children.get("p0_0");
        assertNotNull(head);
        // The hidden hat is kept as a part with no cubes, so its position in the tree stays
        // filled.
        assertTrue(head.children.get("p0_0_0").cubes.isEmpty(), "the hidden hat keeps its place, no cubes");
        // Head's f_104203_ must come through as 0.3.
        assertEquals(0.3f, head.f_104203_, 1e-6);
        try {
            // With body and both arms hidden, most of the mesh is hidden, so the converter ignores
            // showModel and keeps the cubes of body and hat.
            model.body.showModel = model.armL.showModel = model.armR.showModel = false;
            body = CitadelModelConverter.convert(renderer, gorilla).m_142109_().children.get("p0");
            assertFalse(body.cubes.isEmpty());
            assertFalse(body.children.get("p0_0").children.get("p0_0_0").cubes.isEmpty());
        } finally {
            // The model belongs to the shared renderer, so the flags are restored even if an
            // assertion fails.
            model.body.showModel = model.armL.showModel = model.armR.showModel = true;
        }
    }
}
