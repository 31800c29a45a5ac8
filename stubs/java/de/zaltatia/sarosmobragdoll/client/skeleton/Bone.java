// Stand-in for the ragdoll mod's Bone: one model part as a physics box, in the walked model's rest pose.
package de.zaltatia.sarosmobragdoll.client.skeleton;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import net.minecraft.client.model.geom.ModelPart;

/** Lengths in blocks; halfExtents and localBoxCenter in the part's frame (unscaled), the rest from the feet. */
public class Bone {
    public final ModelPart part;
    public final int parentIndex;
    public final float mass;
    public final Vector3f halfExtents;
    public final Vector3f restCenter;
    public final Quaternion restRotation;
    public final Vector3f jointPivot;
    public final Vector3f localBoxCenter;
    public final float renderScale;

    public Bone(ModelPart part, int parentIndex, float mass, Vector3f halfExtents, Vector3f restCenter,
                Quaternion restRotation, Vector3f jointPivot, Vector3f localBoxCenter, float renderScale) {
        this.part = part;
        this.parentIndex = parentIndex;
        this.mass = mass;
        this.halfExtents = halfExtents;
        this.restCenter = restCenter;
        this.restRotation = restRotation;
        this.jointPivot = jointPivot;
        this.localBoxCenter = localBoxCenter;
        this.renderScale = renderScale;
    }
}
