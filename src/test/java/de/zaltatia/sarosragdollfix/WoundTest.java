/*
 * Gives a zombie two wounds in WoundStore, lets 20 ticks pass, then turns it into a ragdoll. It
 * checks that the ragdoll holds two wound copies, and that drawing emits one blood-overlay render
 * type per wound with vertices tinted red only. It also checks that removing the ragdoll releases
 * the copied textures, while the store's own wound textures keep their pixels.
 */
package de.zaltatia.sarosragdollfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tailorworks.betterbloodoverlay_1_20_1.MobWoundProfiles;
import tailorworks.betterbloodoverlay_1_20_1.WoundStore;

/** Job 11: Better Blood Overlay wounds kept on the limb ragdoll, drawn tinted, released with it. */
class WoundTest {

    @BeforeEach
    void start() {
        Host.reset();
    }

    @Test
    void woundsAreCopiedDrawnTintedAndReleased() {
        Zombie zombie = Host.mob(EntityType.ZOMBIE, 0, 0);
        for (int i = 0; i < 2; i++) {
            // Each wound gets its own blank 16x16 texture and is stamped with the level's current
            // game time.
            WoundStore.addWound(zombie.m_20148_(), new WoundStore.ClientWound(
                    new DynamicTexture(new NativeImage(NativeImage.Format.RGBA, 16, 16, false)),
                    new MobWoundProfiles.MobProfile(0.5f, 0f, 0f), Host.level().m_46467_()));
        }
        // Time moves on past the wounds' stamp before the mob dies and its wounds are copied.
        Host.ticks(20);
        ClientMobRagdoll rag = Host.dies(zombie);
        List<WoundCompat.Wound> wounds = RigidDummies.wounds(rag);
        assertEquals(2, wounds.size());

        MultiBufferSource.BufferSource drawn = Host.draw(rag);
        // The buffer also holds the body's own render types, so only the blood-overlay ones are
        // kept.
        List<RenderType> types = drawn.types().stream().filter(t -> t.toString().contains("blood_wound_overlay")).toList();
        // One overlay type per wound means each copy is drawn with its own texture.
        assertEquals(2, types.size());
        for (RenderType t : types) {
            assertTrue(drawn.vertices(t) > 0);
            for (int c : drawn.colours(t)) {
                // Red must be 127 within 1, which is (int) (0.5f * 255f) as VertexConsumer.m_5954_
                // converts a float colour; the low 16 bits, green and blue, must be zero.
                assertEquals(127, c >> 16 & 0xFF, 1);
                assertEquals(0, c & 0xFFFF);
            }
        }

        rag.remove();
        for (RenderType t : types) {
            // The copy registered under the render type's texture is either gone from the texture
            // manager or has no pixels left.
            DynamicTexture copy = net.minecraft.client.Minecraft.m_91087_().m_91097_().get(t.texture());
            assertTrue(copy == null || copy.m_117991_() == null, "released");
        }
        // Release touches only the copies; the originals in the store still have their pixels.
        assertTrue(WoundStore.getWounds(zombie.m_20148_()).stream().allMatch(w -> w.texture.m_117991_() != null),
                "the store's own wounds are untouched");
        // A removed ragdoll keeps no wound list at all, not even an empty one.
        assertNull(RigidDummies.wounds(rag));
    }
}
