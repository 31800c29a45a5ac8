/*
 * Hooks the end of the ragdoll's build() so that, when FIX_JOINTS is on, the joints list and the
 * configured angle in degrees are handed to RagdollLaunch.applyJointLimits.
 */
package de.zaltatia.sarosragdollfix.mixin;

import com.jme3.bullet.joints.PhysicsJoint;
import com.jme3.math.Vector3f;

import de.zaltatia.sarosmobragdoll.client.skeleton.Bone;
import de.zaltatia.sarosmobragdoll.ragdoll.physics.BoneRagdollPhysics;
import de.zaltatia.sarosragdollfix.FixConfig;
import de.zaltatia.sarosragdollfix.RagdollLaunch;

import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the configured joint limits (JOINT_LIMIT_DEGREES) to the ragdoll's joints right
 * after build().
 */
@Mixin(value = BoneRagdollPhysics.class, remap = false)
public abstract class BoneRagdollPhysicsMixin {
    @Shadow @Final private List<PhysicsJoint> joints;

    @Inject(method = "build", at = @At("TAIL"))
    private void saros_fix$looserJoints(
        List<Bone> bones, int rootIndex, Vector3f spawnPos, float bodyYaw, CallbackInfo ci
    ) {
        // The config is read on each build, so a changed switch or angle only affects ragdolls
        // built afterwards; at TAIL the joints list holds whatever build() left in it.
        if (FixConfig.FIX_JOINTS.get()) {
            RagdollLaunch.applyJointLimits(joints, FixConfig.JOINT_LIMIT_DEGREES.get());
        }
    }
}
