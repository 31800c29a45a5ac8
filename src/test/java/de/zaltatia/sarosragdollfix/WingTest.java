/*
 * Runs the bee scenario twice, once with FixConfig.FIX_WINGS on and once with it off. It checks
 * that the two wing parts enter the skeleton's bone parts only when the flag is on, and that the
 * front legs never do. It then animates the model so the legs leave their initial rotation, draws
 * the ragdoll, and expects the legs back at their initial xRot after drawing only when the flag is
 * on.
 */
package de.zaltatia.sarosragdollfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Bee;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 17: wings under no solid part are kept as bones, and parts that are no bones are drawn at rest. */
class WingTest {

    @BeforeEach
    void start() {
        Host.reset();
    }

    @Test
    void wingsAreBonesAndLegsAreDrawnAtRest() {
        for (boolean fix : new boolean[] {true, false}) {
            // Reset again on each pass so the run with the flag off starts from the same state as
            // the first run, not from what the first left behind.
            Host.reset();
            // Set before the bee is created and dies, so its ragdoll is built under this setting.
            FixConfig.FIX_WINGS.set(fix);
            Bee bee = Host.mob(EntityType.BEE, 0, 0);
            var renderer = (LivingEntityRenderer<?, ?>) Minecraft.m_91087_().m_91290_().m_114382_(bee);
            HierarchicalModel<?> model = (HierarchicalModel<?>) renderer.m_7200_();
            // The parts are looked up on the very model the renderer uses, so the contains checks
            // below compare those same objects.
            ModelPart bone = model.m_142109_().m_171324_("bone");
            ModelPart leg = bone.m_171324_("body").m_171324_("front_legs");

            ClientMobRagdoll rag = Host.dies(bee);
            MobSkeleton sk = SpawnRulesTest.skeleton(rag);
            assertEquals(fix, sk.boneParts.contains(bone.m_171324_("left_wing")));
            assertEquals(fix, sk.boneParts.contains(bone.m_171324_("right_wing")));
            // The legs sit under the body, so they stay non-bone parts in both modes.
            assertFalse(sk.boneParts.contains(leg));

            // Age 7 moves the front legs off rest; the next assertion guards the final check from
            // passing without any reset.
            model.m_6973_(bee, 0, 0, 7, 0, 0);
            assertNotEquals(leg.initialPose.xRot, leg.f_104203_);
            assertTrue(Host.draw(rag).types().size() > 0);
            // Exact float equality holds only if drawing copied the initial rotation back onto the
            // leg.
            assertEquals(fix, leg.initialPose.xRot == leg.f_104203_);
        }
    }
}
