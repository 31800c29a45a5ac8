// Stand-in for the ragdoll mod's BoneRagdollPhysics: one box body per bone, joined to its parent by a 6-DOF joint.
package de.zaltatia.sarosmobragdoll.ragdoll.physics;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.RotationOrder;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.joints.New6Dof;
import com.jme3.bullet.joints.PhysicsJoint;
import com.jme3.bullet.joints.motors.MotorParam;
import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.math.Matrix3f;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import de.zaltatia.sarosmobragdoll.client.skeleton.Bone;

import java.util.ArrayList;
import java.util.List;

import jme3utilities.math.MyQuaternion;

public class BoneRagdollPhysics {
    private static final float JOINT_LIMIT = (float) Math.toRadians(40);

    private final PhysicsSpace space;
    private final List<PhysicsRigidBody> bodies = new ArrayList<>();
    private final List<PhysicsJoint> joints = new ArrayList<>();

    public BoneRagdollPhysics(BasePhysicsWorld world) {
        this.space = world.getDynamicsWorld();
    }

    /** A body per bone at spawnPos, turned as the game turns the mob's body; each joined to its parent (or the root). */
    public void build(List<Bone> bones, int rootIndex, Vector3f spawnPos, float bodyYaw) {
        Quaternion yaw = new Quaternion().fromAngleNormalAxis((float) Math.toRadians(180 - bodyYaw), Vector3f.UNIT_Y);
        for (Bone b : bones) {
            Vector3f half = b.halfExtents.mult(b.renderScale);
            half.set(Math.max(half.x, 0.01f), Math.max(half.y, 0.01f), Math.max(half.z, 0.01f));
            PhysicsRigidBody body = new PhysicsRigidBody(new BoxCollisionShape(half), b.mass);
            body.setPhysicsLocation(spawnPos.add(MyQuaternion.rotate(yaw, b.restCenter, new Vector3f())));
            body.setPhysicsRotation(yaw.mult(b.restRotation));
            body.setFriction(0.8f);
            body.setDamping(0.1f, 0.3f);
            for (PhysicsRigidBody other : bodies) body.addToIgnoreList(other); // parts of one mob overlap at rest
            space.addCollisionObject(body);
            bodies.add(body);
        }
        for (int i = 0; i < bodies.size(); i++) {
            int parent = bones.get(i).parentIndex >= 0 ? bones.get(i).parentIndex : rootIndex;
            if (parent == i || parent < 0 || parent >= bodies.size()) continue;
            PhysicsRigidBody a = bodies.get(i), b = bodies.get(parent);
            Vector3f pivot = spawnPos.add(MyQuaternion.rotate(yaw, bones.get(i).jointPivot, new Vector3f()));
            // Joint frames aligned with the world at rest, so the limits count from the rest pose;
            // translation stays locked (New6Dof's default).
            New6Dof joint = new New6Dof(a, b, toLocal(a, pivot), toLocal(b, pivot),
                    inverseRotation(a), inverseRotation(b), RotationOrder.XYZ);
            for (int axis = 0; axis < 3; axis++) {
                joint.getRotationMotor(axis).set(MotorParam.LowerLimit, -JOINT_LIMIT);
                joint.getRotationMotor(axis).set(MotorParam.UpperLimit, JOINT_LIMIT);
            }
            joint.setCollisionBetweenLinkedBodies(false);
            space.addJoint(joint);
            joints.add(joint);
        }
    }

    public int size() {
        return bodies.size();
    }

    public PhysicsRigidBody getBody(int i) {
        return bodies.get(i);
    }

    public void setUniformVelocity(Vector3f velocity) {
        for (PhysicsRigidBody body : bodies) body.setLinearVelocity(velocity);
    }

    public void destroy() {
        for (PhysicsJoint joint : joints) space.removeJoint(joint);
        for (PhysicsRigidBody body : bodies) space.removeCollisionObject(body);
        joints.clear();
        bodies.clear();
    }

    private static Vector3f toLocal(PhysicsRigidBody body, Vector3f point) {
        return MyQuaternion.rotateInverse(body.getPhysicsRotation(null),
                point.subtract(body.getPhysicsLocation(null)), new Vector3f());
    }

    private static Matrix3f inverseRotation(PhysicsRigidBody body) {
        return body.getPhysicsRotation(null).inverse().toRotationMatrix();
    }
}
