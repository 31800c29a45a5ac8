/*
 * Checks the softened death launch and the joint limits against hand-computed numbers. The launch
 * helpers take the ragdoll's mass-weighted centre and remove the spin's share of a body's
 * velocity, leaving the launch it was given. Tests cover scaling by a size factor, the 5 blocks/s
 * cap, the shove with no push, the tipping spin of a single box, and the raw velocity when the
 * launch setting is off. Joint limits are read from every joint in the shared physics world, so
 * each earlier ragdoll is removed first.
 */
package de.zaltatia.sarosragdollfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.bullet.joints.New6Dof;
import com.jme3.bullet.joints.PhysicsJoint;
import com.jme3.bullet.joints.motors.MotorParam;
import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.math.Vector3f;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.ClientRagdollManager;
import de.zaltatia.sarosmobragdoll.ragdoll.physics.BoneRagdollPhysics;

import java.util.List;

import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 3 (softer death launch) and job 4 (looser joints), with the launch arithmetic. */
class LaunchTest {

    @BeforeEach
    void start() {
        Host.reset();
    }

    /**
     * Index of the heaviest body; on equal mass the lower index wins.
     */
    private static int heaviest(BoneRagdollPhysics p) {
        int best = 0;
        for (int i = 1; i < p.size(); i++) if (p.getBody(i).getMass() > p.getBody(best).getMass()) best = i;
        return best;
    }

    /** The body's velocity less the spin's share at its place: the launch it was given. */
    private static Vector3f launchOf(BoneRagdollPhysics p, int i) {
        // The mass-weighted centre of all bodies, about which the spin is measured.
        Vector3f com = new Vector3f();
        float mass = 0;
        for (int k = 0; k < p.size(); k++) {
            PhysicsRigidBody b = p.getBody(k);
            com.addLocal(b.getPhysicsLocation(null).mult(b.getMass()));
            mass += b.getMass();
        }
        com.divideLocal(mass);
        PhysicsRigidBody b = p.getBody(i);
        // Angular velocity crossed with the offset from the centre is the spin's part of the
        // body's velocity at its place.
        Vector3f spin = b.getAngularVelocity(null).cross(b.getPhysicsLocation(null).subtract(com));
        return b.getLinearVelocity(null).subtract(spin);
    }

    private static void near(Vector3f expected, Vector3f actual) {
        assertEquals(0, expected.distance(actual), 1e-3, () -> expected + " vs " + actual);
    }

    @Test
    void softerLaunchScalesCapsAndSpins() {
        BoneRagdollPhysics p = Host.dies(Host.mob(EntityType.ZOMBIE, 0, 0)).physics();
        assertTrue(p.size() > 1);
        int root = heaviest(p);
        // 0.35 sideways and 0.5 up, times the size factor cbrt(0.65 / (0.6 * 0.6 * 1.95))
        float f = (float) Math.cbrt(0.65 / (0.6 * 0.6 * 1.95));
        // Worked example: 0.6 * 0.6 * 1.95 = 0.702 and 0.65 / 0.702 = 0.926, whose cube root f is
        // about 0.975; the launch is about (2.05, 0.97, 0).
        Vector3f launch = new Vector3f(6 * 0.35f * f, 2 * 0.5f * f, 0);
        near(launch, launchOf(p, root));
        // Every other body gets a fifth of the main launch; body 0 is used unless it is the
        // heaviest, then body 1.
        near(launch.mult(0.2f), launchOf(p, root == 0 ? 1 : 0));
        // The heaviest body spins at -2.5 about z.
        near(new Vector3f(0, 0, -2.5f), p.getBody(root).getAngularVelocity(null));

        // capped at 5 blocks/s; a golem (1.4 x 2.7) is pushed less
        p = Host.die(Host.mob(EntityType.IRON_GOLEM, 4, 0), 30, 2, 0).physics();
        float g = (float) Math.cbrt(0.65 / (1.4 * 1.4 * 2.7));
        // Worked example: 1.4 * 1.4 * 2.7 = 5.292, and the cube root of 0.65 / 5.292 = 0.123 is
        // about 0.497.
        assertEquals(0.497, g, 1e-3);
        near(new Vector3f(10.5f, 1, 0).normalize().mult(5), launchOf(p, heaviest(p)));
        p = Host.die(Host.mob(EntityType.IRON_GOLEM, 8, 0), 6, 2, 0).physics();
        // The normal push of 6 gives (2.1, 1) times g, about (1.04, 0.50), which stays under the
        // cap.
        near(new Vector3f(2.1f * g, g, 0), launchOf(p, heaviest(p)));

        // not pushed: a sideways shove of notPushedSpeed times the size factor, in some direction
        p = Host.die(Host.mob(EntityType.ZOMBIE, 12, 0), 0, 0, 0).physics();
        Vector3f shove = launchOf(p, heaviest(p));
        // Worked example: 0.8 * 0.975 gives a horizontal shove of about 0.78 in any direction,
        // with no vertical part.
        assertEquals(0.8 * f, Math.hypot(shove.x, shove.z), 1e-3);
        assertEquals(0, shove.y, 1e-4);
    }

    @Test
    void loneBoxGetsTheSpinToTipOver() {
        FixConfig.FORCE_RIGID.set(List.of("minecraft:zombie"));
        BoneRagdollPhysics p = Host.dies(Host.mob(EntityType.ZOMBIE, 0, 0)).physics();
        assertEquals(1, p.size());
        // the corner of a 0.6 x 1.95 box climbs sqrt(0.6^2 + 1.95^2) / 2 - 1.95 / 2
        double rise = Math.hypot(0.6, 1.95) / 2 - 1.95 / 2;
        // Worked example: rise = 2.040 / 2 - 0.975, about 0.045. The square root of 2 * 9.81 * 12
        // * 0.045 / 4.16 is about 1.60, which matches ½Iω² = m g rise for a box with I = m(w² +
        // h²) / 12. Times 2.5 that gives a spin of about 4.0.
        double spin = 2.5 * Math.sqrt(2 * 9.81 * 12 * rise / (0.6 * 0.6 + 1.95 * 1.95));
        assertEquals(spin, p.getBody(0).getAngularVelocity(null).length(), 1e-3);
    }

    @Test
    void originalLaunchWhenDisabled() {
        FixConfig.FIX_LAUNCH.set(false);
        BoneRagdollPhysics p = Host.dies(Host.mob(EntityType.ZOMBIE, 0, 0)).physics();
        for (int i = 0; i < p.size(); i++) {
            // With the launch setting off, every body keeps the raw (6, 2, 0) unchanged.
            near(new Vector3f(6, 2, 0), p.getBody(i).getLinearVelocity(null));
        }
    }

    private static void limits(float degrees) {
        // Reads every joint in the shared physics world, so only the current ragdoll's joints may
        // be present.
        var joints = ClientRagdollManager.get().world().getDynamicsWorld().getJointList();
        assertFalse(joints.isEmpty());
        for (PhysicsJoint j : joints) {
            for (int axis = 0; axis < 3; axis++) {
                var m = ((New6Dof) j).getRotationMotor(axis);
                // Each of the three rotation axes must have symmetric limits of plus and minus the
                // given angle.
                assertEquals(Math.toRadians(degrees), m.get(MotorParam.UpperLimit), 1e-4);
                assertEquals(-Math.toRadians(degrees), m.get(MotorParam.LowerLimit), 1e-4);
            }
        }
    }

    @Test
    void jointLimitsFollowTheConfigClampedOrTheOriginal() {
        ClientMobRagdoll rag = Host.dies(Host.mob(EntityType.ZOMBIE, 0, 0));
        limits(75);
        // Removing the ragdoll clears its joints before the next one is built.
        rag.remove();
        FixConfig.JOINT_LIMIT_DEGREES.set(400.0);
        rag = Host.dies(Host.mob(EntityType.ZOMBIE, 3, 0));
        // A configured 400 degrees is clamped to 150.
        limits(150);
        rag.remove();
        FixConfig.FIX_JOINTS.set(false);
        Host.dies(Host.mob(EntityType.ZOMBIE, 6, 0));
        // With the joint setting off, the limit comes out as 40 degrees.
        limits(40);
    }
}
