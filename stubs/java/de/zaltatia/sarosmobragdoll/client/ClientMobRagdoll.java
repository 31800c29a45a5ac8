// Stand-in for the ragdoll mod's ClientMobRagdoll: one ragdoll's skeleton and bodies, and how it is drawn.
package de.zaltatia.sarosmobragdoll.client;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.zaltatia.sarosmobragdoll.client.skeleton.Bone;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosmobragdoll.client.skeleton.SkeletonLayer;
import de.zaltatia.sarosmobragdoll.ragdoll.physics.BoneRagdollPhysics;

import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

public class ClientMobRagdoll {
    private static final int NO_OVERLAY = 10 << 16; // the game's OverlayTexture.NO_OVERLAY

    private final MobSkeleton skeleton;
    private final BoneRagdollPhysics physics;
    private final int lifeTicks;
    private int age;

    public ClientMobRagdoll(MobSkeleton skeleton, BoneRagdollPhysics physics, int lifeTicks) {
        this.skeleton = skeleton;
        this.physics = physics;
        this.lifeTicks = lifeTicks;
    }

    public BoneRagdollPhysics physics() {
        return physics;
    }

    /** One tick older; true once its life is over (never when lifeTicks <= 0). */
    boolean ageAndExpire() {
        return lifeTicks > 0 && ++age >= lifeTicks;
    }

    public void render(PoseStack pose, MultiBufferSource buffers, int light) {
        if (skeleton.rigid) {
            renderRigid(pose, buffers, light);
            return;
        }
        VertexConsumer base = buffers.m_6299_(RenderType.m_110458_(skeleton.texture));
        for (int i = 0; i < skeleton.bones.size() && i < physics.size(); i++) {
            Bone bone = skeleton.bones.get(i);
            pose.m_85836_();
            bodyPose(i, pose);
            pose.m_85841_(bone.renderScale, bone.renderScale, bone.renderScale);
            pose.m_252880_(-bone.localBoxCenter.x, -bone.localBoxCenter.y, -bone.localBoxCenter.z);
            renderPartCubesOnly(bone.part, pose, base, light, 1f, skeleton.boneParts);
            renderLayersFor(i, bone, pose, buffers, light, 1f); // in the bone's pose as well
            pose.m_85849_();
        }
    }

    void renderRigid(PoseStack pose, MultiBufferSource buffers, int light) {
        Entity dummy = skeleton.dummy;
        if (dummy == null || skeleton.renderer == null || physics.size() == 0) return;
        Bone box = skeleton.bones.get(0);
        pose.m_85836_();
        bodyPose(0, pose);
        pose.m_252880_(0f, -box.halfExtents.y * box.renderScale, 0f);
        skeleton.renderer.m_7392_(dummy, 0f, 0f, pose, buffers, light);
        pose.m_85849_();
    }

    /** The bone's part again for every layer, untinted; the pose is already the bone's. */
    void renderLayersFor(int srcPart, Bone b, PoseStack pose, MultiBufferSource buffers, int light, float alpha) {
        for (SkeletonLayer layer : skeleton.layers) {
            RenderType type = layer.renderType;
            pose.m_85836_();
            renderPartCubesOnly(b.part, pose, buffers.m_6299_(type), light, alpha, skeleton.boneParts);
            pose.m_85849_();
        }
    }

    /** The part's own cubes and those of its children that are not bones themselves, white with the alpha. */
    private static void renderPartCubesOnly(ModelPart part, PoseStack pose, VertexConsumer consumer, int light,
                                            float alpha, Set<ModelPart> boneParts) {
        if (part == null) return;
        part.compile(pose.m_85850_(), consumer, light, NO_OVERLAY, 1f, 1f, 1f, alpha);
        for (ModelPart child : part.children.values()) {
            if (boneParts.contains(child)) continue;
            pose.m_85836_();
            child.m_104299_(pose);
            renderPartCubesOnly(child, pose, consumer, light, alpha, boneParts);
            pose.m_85849_();
        }
    }

    public void remove() {
        physics.destroy();
    }

    private void bodyPose(int i, PoseStack pose) {
        Vector3f p = physics.getBody(i).getPhysicsLocation(null);
        Quaternion q = physics.getBody(i).getPhysicsRotation(null);
        pose.m_252880_(p.x, p.y, p.z);
        pose.m_252781_(new Quaternionf(q.getX(), q.getY(), q.getZ(), q.getW()));
    }
}
