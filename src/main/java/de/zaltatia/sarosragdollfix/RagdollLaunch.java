package de.zaltatia.sarosragdollfix;

import com.jme3.bullet.joints.New6Dof;
import com.jme3.bullet.joints.PhysicsJoint;
import com.jme3.bullet.joints.motors.MotorParam;
import com.jme3.bullet.joints.motors.RotationMotor;
import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.math.Vector3f;

import de.zaltatia.sarosmobragdoll.ragdoll.physics.BoneRagdollPhysics;

import java.util.List;
import java.util.Random;

public final class RagdollLaunch {

    private RagdollLaunch() {}

    public static final class Settings {
        /** how much of the incoming velocity goes into sideways velocity */
        public double horizontalScale = 0.35;

        /** how much of the incoming velocity goes into upward velocity */
        public double verticalScale = 0.5;

        /** cap on the launch speed, applied after scaling */
        public double maxLaunchSpeed = 5.0;

        /** larger bodies are launched less */
        public boolean scaleBySize = true;

        /** fraction of the launch given to the bodies other than the root */
        public double limbVelocityFactor = 0.2;

        /** roll the body around the axis perpendicular to the launch */
        public double spinOnKill = 2.5;

        /** keep some topple when the launch was nearly straight up */
        public boolean randomTopple = true;

        /** below this horizontal speed the launch counts as roughly vertical */
        public double noPushThreshold = 0.8;

        /** size of the random sideways shove */
        public double noPushSpeed = 0.8;

        /** rotation limit per joint axis, clamped to 5..150 */
        public double jointLimitDegrees = 75.0;
    }

    /** converts the incoming velocity into a launch of the ragdoll bodies */
    public static void apply(BoneRagdollPhysics physics, Vector3f incoming,
                             double width, double height, Settings s, Random rnd) {
        int n = physics.size();
        if (n == 0) return;

        double f = s.scaleBySize
                ? Math.max(0.3, Math.min(1.0, Math.cbrt(0.65 / Math.max(width * width * height, 0.01))))
                : 1.0;

        double hx = incoming.x * s.horizontalScale * f;
        double hz = incoming.z * s.horizontalScale * f;
        double vy = incoming.y * s.verticalScale * f;

        if (s.randomTopple) {
            double horiz = Math.sqrt(hx * hx + hz * hz);
            if (horiz < s.noPushThreshold) {
                double a = rnd.nextDouble() * (Math.PI * 2.0);
                double push = s.noPushSpeed * f;
                hx += Math.cos(a) * push;
                hz += Math.sin(a) * push;
            }
        }

        double len = Math.sqrt(hx * hx + vy * vy + hz * hz);
        double max = Math.max(0.0, s.maxLaunchSpeed);
        if (len > max && len > 1.0e-6) {
            double k = max / len;
            hx *= k;
            vy *= k;
            hz *= k;
        }

        int best = 0;
        float bestMass = -1f;
        for (int i = 0; i < n; i++) {
            float m = physics.getBody(i).getMass();
            if (m > bestMass) {
                bestMass = m;
                best = i;
            }
        }
        setLaunch(physics, new Vector3f((float) hx, (float) vy, (float) hz),
                best, (float) s.limbVelocityFactor, (float) s.spinOnKill,
                (float) width, (float) height);
    }

    public static void setLaunch(BoneRagdollPhysics physics, Vector3f velocity, int rootIndex,
                                 float limbFactor, float spin, float width, float height) {
        int n = physics.size();
        Vector3f limb = velocity.mult(Math.max(0f, Math.min(1f, limbFactor)));

        Vector3f omega = new Vector3f();
        float hSpeed = (float) Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        if (spin > 0f) {
            float strength = spin * Math.max(MIN_SPIN_FRACTION, Math.min(1f, hSpeed / 2f));
            // a lone box gets at least enough spin to tip over its edge
            if (n == 1) strength = Math.max(strength, tippingSpin(width, height));
            if (hSpeed > 0.05f) {
                omega.set(velocity.z / hSpeed * strength, 0f, -velocity.x / hSpeed * strength);
            } else {
                omega.set(0f, 0f, -strength);
            }
        }

        Vector3f com = new Vector3f();
        float totalMass = 0f;
        Vector3f p = new Vector3f();
        for (int i = 0; i < n; i++) {
            PhysicsRigidBody body = physics.getBody(i);
            float m = Math.max(body.getMass(), 1.0e-3f);
            body.getPhysicsLocation(p);
            com.addLocal(p.x * m, p.y * m, p.z * m);
            totalMass += m;
        }
        if (totalMass > 0f) com.multLocal(1f / totalMass);

        Vector3f r = new Vector3f(), v = new Vector3f();
        for (int i = 0; i < n; i++) {
            PhysicsRigidBody body = physics.getBody(i);
            body.getPhysicsLocation(p);
            p.subtract(com, r);
            omega.cross(r, v);
            v.addLocal(i == rootIndex ? velocity : limb);
            body.setLinearVelocity(v);
            body.setAngularVelocity(omega);
        }
    }

    /** smallest share of the spin applied when the launch is slow */
    private static final float MIN_SPIN_FRACTION = 0.8f;

    /**
     * angular speed for a box to tip over its edge: the corner climbs from half
     * the height to half the diagonal. Scaled by 2.5 and capped at 6; zero for
     * boxes that are not standing upright.
     */
    static float tippingSpin(float width, float height) {
        if (width <= 0f || height <= 0f || height < 0.8f * width) return 0f;
        double rise = Math.sqrt((height * height + width * width) * 0.25) - height * 0.5;
        double need = Math.sqrt(235.44 * rise / (width * width + height * height));
        return (float) Math.min(2.5 * need, 6.0);
    }

    public static void applyJointLimits(List<PhysicsJoint> joints, double degrees) {
        float limit = (float) Math.toRadians(Math.max(5.0, Math.min(150.0, degrees)));
        for (PhysicsJoint j : joints) {
            if (j instanceof New6Dof dof) {
                for (int axis = 0; axis < 3; axis++) {
                    RotationMotor m = dof.getRotationMotor(axis);
                    m.set(MotorParam.LowerLimit, -limit);
                    m.set(MotorParam.UpperLimit, limit);
                }
            }
        }
    }
}
