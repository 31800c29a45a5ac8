/*
 * Drives the body-related behaviour through the shared Host harness. Each test spawns mobs in a
 * fresh level, kills them through the ragdoll manager, and inspects the physics bodies or the
 * skeleton behind the new ragdoll. It checks three things: a hurt sleeper laid along its bed and
 * the trackers emptied by Host.reset; skeletons scaled to the drawn model and to entity size, with
 * one skeleton cached per size step; and settled bodies waking when the floor under them is
 * removed. Config changes made inside a test last only until the next Host.reset.
 */
package de.zaltatia.sarosragdollfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.math.Vector3f;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.skeleton.Bone;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosmobragdoll.ragdoll.physics.BoneRagdollPhysics;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 2 and 16 (trackers, sleepers), 12 and 13 (model and entity size), 18 (wake on terrain change). */
class BodyTest {

    /**
     * Runs before every test, so config switches, trackers and ragdolls from an earlier test never
     * carry over.
     */
    @BeforeEach
    void start() {
        Host.reset();
    }

    private static MobSkeleton skeleton(ClientMobRagdoll rag) {
        // Delegates to SpawnRulesTest, where the skeleton is read through the mixin accessor.
        return SpawnRulesTest.skeleton(rag);
    }

    @Test
    void sleeperKilledAfterWakingIsLaidAlongItsBed() {
        Villager v = Host.mob(EntityType.VILLAGER, 0, 0);
        // A y of 0.5625 puts the villager on top of a bed-high block; the body checks below
        // require every body to lie between that height and 1.2.
        v.setPos(0.5, 0.5625, 0.5);
        v.startSleeping(Direction.NORTH);
        // Keeps the villager asleep for a few ticks before the hurt wakes it, yet the ragdoll is
        // still expected to lie on the bed.
        Host.ticks(3);
        v.hurt(1);
        assertFalse(v.m_5803_(), "a hurt sleeper wakes");
        BoneRagdollPhysics p = Host.dies(v).physics();
        // The bed faces north, so its length runs along z; the extremes gathered here measure how
        // far the bodies spread along it.
        float minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        for (int i = 0; i < p.size(); i++) {
            PhysicsRigidBody b = p.getBody(i);
            Vector3f at = b.getPhysicsLocation(null);
            // A tolerance of 0.6 around x 0.5 keeps each body within about the bed's width, from
            // -0.1 to 1.1.
            assertEquals(0.5, at.x, 0.6);
            assertTrue(at.y > 0.5625 && at.y < 1.2, "lying on the bed: " + at);
            // Host.dies passes a push of (6, 2, 0), but a body laid on the bed must start with no
            // linear velocity.
            assertEquals(0, b.getLinearVelocity(null).length(), 1e-5);
            minZ = Math.min(minZ, at.z);
            maxZ = Math.max(maxZ, at.z);
        }
        // The bodies must spread more than one block along z, not lie in a heap.
        assertTrue(maxZ - minZ > 1, "along the bed");

        // The golem gets a tick after m_21153_(50) so it is on record before the reset; after it,
        // the three trackers return -1 and null for both mobs' ids.
        IronGolem golem = Host.mob(EntityType.IRON_GOLEM, 5, 0);
        golem.m_21153_(50);
        Host.ticks(1);
        Host.reset();
        assertEquals(-1, HealthTracker.lastFraction(golem.m_19879_()));
        assertNull(VillagerTracker.last(v.m_19879_()));
        assertNull(SleepTracker.take(null, v.m_19879_(), 3));
    }

    /**
     * Adds up each bone's half height times its renderScale; overlapping bones count twice, so
     * this only compares scales and is not the model's true height.
     */
    private static float physicalHeight(MobSkeleton sk) {
        float sum = 0;
        for (Bone b : sk.bones) sum += b.halfExtents.y * b.renderScale;
        return sum;
    }

    @Test
    void adultRabbitIsScaledToItsDrawnSize() {
        Rabbit rabbit = Host.mob(EntityType.f_20517_, 0, 0);
        float fixed = physicalHeight(skeleton(Host.dies(rabbit)));
        Host.reset();
        // Switched off after the reset, so the second rabbit is built without the drawn-size
        // scaling and gives the unscaled reference.
        FixConfig.FIX_MODEL_SCALE.set(false);
        float unfixed = physicalHeight(skeleton(Host.dies(Host.mob(EntityType.f_20517_, 0, 0))));
        // Worked example: if the unscaled sum were 1.0, the scaled rabbit must come to 0.6, within
        // 1e-4.
        assertEquals(0.6f * unfixed, fixed, 1e-4);
    }

    @Test
    void skeletonFollowsTheEntitySizeInSteps() {
        Slime small = Host.mob(EntityType.SLIME, 0, 0);
        MobSkeleton base = skeleton(Host.dies(small));
        Slime big = Host.mob(EntityType.SLIME, 5, 0);
        // Worked example: 1.04^35 is about 3.95 and 1.04^36 about 4.10; 35 steps are closer to the
        // requested 4x, so that is the ratio expected.
        big.setSize(4);
        MobSkeleton scaled = skeleton(Host.dies(big));
        // 4x the default, in steps of 4%: 1.04^35
        assertEquals(Math.pow(1.04, 35), scaled.bones.get(0).renderScale / base.bones.get(0).renderScale, 1e-4);
        // Bone shapes stay the same; only renderScale carries the size.
        assertEquals(base.bones.get(0).halfExtents, scaled.bones.get(0).halfExtents);
        Slime alike = Host.mob(EntityType.SLIME, 10, 0);
        alike.setSize(4);
        // A second slime of the same size must get the identical skeleton object, not an equal
        // copy.
        assertSame(scaled, skeleton(Host.dies(alike)), "cached per size step");

        Host.reset();
        // Forcing the slime rigid replaces its limbs with a single box sized from the hitbox,
        // which is checked on x and y.
        FixConfig.FORCE_RIGID.set(List.of("minecraft:slime"));
        Slime rigid = Host.mob(EntityType.SLIME, 0, 0);
        rigid.setSize(2);
        Bone box = skeleton(Host.dies(rigid)).bones.get(0);
        // the hitbox, 2.04 * 0.255 * 2, within a step
        assertEquals(1.0404, 2 * box.halfExtents.x * box.renderScale, 0.03);
        assertEquals(1.0404, 2 * box.halfExtents.y * box.renderScale, 0.03);
    }

    /**
     * Counts bodies that the physics world reports as not active, that is, asleep.
     */
    private static int settled(BoneRagdollPhysics p) {
        int n = 0;
        for (int i = 0; i < p.size(); i++) if (!p.getBody(i).isActive()) n++;
        return n;
    }

    @Test
    void restingBodiesWakeWhenTheFloorUnderThemGoes() {
        for (boolean wake : new boolean[] {true, false}) {
            Host.reset();
            FixConfig.WAKE_ON_TERRAIN_CHANGE.set(wake);
            BoneRagdollPhysics p = Host.die(Host.mob(EntityType.ZOMBIE, 0.5, 0.5), 0, 0, 0).physics();
            // Waits at most 60 rounds of 10 ticks and stops as soon as every body rests.
            for (int t = 0; t < 60 && settled(p) < p.size(); t++) Host.ticks(10);
            assertEquals(p.size(), settled(p));
            float y = p.getBody(0).getPhysicsLocation(null).y;
            // Removes the 9 by 9 patch of floor blocks at y -1 around the zombie's death spot.
            for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) Host.level().removeBlock(x, -1, z);
            Host.ticks(10);
            // With waking on, the body must be active again and have dropped more than 0.1; with
            // it off, it stays asleep at its old height.
            assertEquals(wake, p.getBody(0).isActive());
            assertEquals(wake, p.getBody(0).getPhysicsLocation(null).y < y - 0.1f);
        }
    }
}
