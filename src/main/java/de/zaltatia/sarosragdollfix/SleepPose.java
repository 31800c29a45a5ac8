package de.zaltatia.sarosragdollfix;

import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import de.zaltatia.sarosmobragdoll.ragdoll.physics.BoneRagdollPhysics;

/**
 * Lays a standing ragdoll down flat, without animation.
 */
public final class SleepPose {

    private SleepPose() {}

    /**
     * Rotates every body of the ragdoll from standing at {@code standingFeet}
     * to lying with its feet at {@code lyingFeet} and its head in the
     * direction {@code head}, turned by {@code bodyYaw}. {@code faceDown} puts
     * the front of the body down. All motion is stopped.
     */
    public static void layDown(BoneRagdollPhysics physics, Vector3f standingFeet,
            float bodyYaw, Vector3f head, Vector3f lyingFeet, boolean faceDown) {
        int n = physics.size();
        if (n == 0) return;
        // Spin about the vertical first, then tip a quarter turn about the
        // horizontal axis perpendicular to the head direction.
        Vector3f front = faceDown ? head : head.negate();
        float turn = (float) Math.atan2(front.x, front.z)
                + (float) Math.toRadians(bodyYaw);
        Quaternion q = new Quaternion()
                .fromAngleNormalAxis((float) (Math.PI / 2), new Vector3f(head.z, 0, -head.x))
                .mult(new Quaternion().fromAngleNormalAxis(turn, Vector3f.UNIT_Y));
        Vector3f p = new Vector3f();
        Vector3f moved = new Vector3f();
        Vector3f zero = new Vector3f();
        Quaternion rot = new Quaternion();
        for (int i = 0; i < n; i++) {
            PhysicsRigidBody body = physics.getBody(i);
            body.getPhysicsLocation(p);
            p.subtractLocal(standingFeet);
            q.toRotationMatrix().mult(p, moved);
            moved.addLocal(lyingFeet);
            body.setPhysicsLocation(moved);
            body.getPhysicsRotation(rot);
            body.setPhysicsRotation(q.mult(rot));
            body.setLinearVelocity(zero);
            body.setAngularVelocity(zero);
        }
    }
}
