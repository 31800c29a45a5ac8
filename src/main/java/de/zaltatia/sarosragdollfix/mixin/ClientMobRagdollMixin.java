/*
 * Changes how a ClientMobRagdoll renders by asking RigidDummies for per-ragdoll state. At the
 * start of render the buffer source may be wrapped in LayerSafeBuffers. Reads of the skeleton's
 * dummy and texture and of each layer's render type are redirected to per-ragdoll values. After
 * each bone's layers, extra overlay types and copied wounds are drawn over the same model part,
 * and remove() releases the per-ragdoll state. WingFix.restPose runs before each part's cubes are
 * drawn.
 */
package de.zaltatia.sarosragdollfix.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.skeleton.Bone;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosmobragdoll.client.skeleton.SkeletonLayer;
import de.zaltatia.sarosragdollfix.LayerSafeBuffers;
import de.zaltatia.sarosragdollfix.RigidDummies;
import de.zaltatia.sarosragdollfix.TintedConsumer;
import de.zaltatia.sarosragdollfix.WingFix;
import de.zaltatia.sarosragdollfix.WoundCompat;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Render-side fixes for ragdolls: layer-safe buffers with tints, resting wing poses,
 * per-ragdoll dummy, texture and layer render types, extra overlays and copied wounds.
 */
@Mixin(value = ClientMobRagdoll.class, remap = false)
public abstract class ClientMobRagdollMixin {

    @Shadow @Final private MobSkeleton skeleton;

    @Shadow
    private static void renderPartCubesOnly(ModelPart part, PoseStack pose, VertexConsumer consumer, int light, float alpha, Set<ModelPart> boneParts) {
        // Shadow stub: calls from this mixin are bound to the target's private static method, so
        // this body never runs.
        throw new AssertionError();
    }

    // For non-rigid skeletons with layers, a base tint, extra overlays or wounds, wrap the buffers in
    // LayerSafeBuffers.
    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true)
    private MultiBufferSource saros_fix$layerSafeBuffers(MultiBufferSource buffers) {
        MobSkeleton s = this.skeleton;
        // A missing skeleton or a rigid one keeps the original buffers.
        if (s == null || s.rigid) return buffers;
        ClientMobRagdoll self = (ClientMobRagdoll) (Object) this;
        float[] baseTint = RigidDummies.baseTint(self);
        Map<RenderType, float[]> layerTints = RigidDummies.layerTints(self);
        boolean hasLayers = s.layers != null && !s.layers.isEmpty();
        // Wrapping is skipped only when there are no layers, no base tint, no extra types and no
        // wounds; layer tints alone never cause wrapping, although they are passed to the wrapper
        // when it is built.
        if (!hasLayers && baseTint == null && RigidDummies.extraTypes(self) == null
                && RigidDummies.wounds(self) == null) return buffers;
        return new LayerSafeBuffers(buffers, baseTint, layerTints);
    }

    @Inject(method = "renderPartCubesOnly", at = @At("HEAD"))
    private static void saros_fix$restingDecorations(ModelPart part, PoseStack poseStack, VertexConsumer consumer, int combinedLight, float alpha, Set<ModelPart> ownerBoneParts, CallbackInfo ci) {
        // This runs at the start of every renderPartCubesOnly call, including the overlay and
        // wound draws below, so those draws see the same pose.
        WingFix.restPose(part, ownerBoneParts);
    }

    @Redirect(
        method = "renderRigid",
        at = @At(value = "FIELD", target = "Lde/zaltatia/sarosmobragdoll/client/skeleton/MobSkeleton;dummy:Lnet/minecraft/world/entity/Entity;", opcode = Opcodes.GETFIELD)
    )
    private Entity saros_fix$ownDummy(MobSkeleton skeleton) {
        Entity own = RigidDummies.get((ClientMobRagdoll) (Object) this);
        // When RigidDummies holds no dummy for this ragdoll, the skeleton's own dummy is used.
        return own != null ? own : skeleton.dummy;
    }

    @Redirect(
        method = "render",
        at = @At(value = "FIELD", target = "Lde/zaltatia/sarosmobragdoll/client/skeleton/MobSkeleton;texture:Lnet/minecraft/resources/ResourceLocation;", opcode = Opcodes.GETFIELD)
    )
    private ResourceLocation saros_fix$ownTexture(MobSkeleton skeleton) {
        // Each read of skeleton.texture inside render goes through RigidDummies, which gets both
        // the ragdoll and the skeleton to choose from.
        return RigidDummies.textureFor((ClientMobRagdoll) (Object) this, skeleton);
    }

    // Swaps each layer's render type for the one this ragdoll should use.
    @Redirect(
        method = "renderLayersFor",
        at = @At(value = "FIELD", target = "Lde/zaltatia/sarosmobragdoll/client/skeleton/SkeletonLayer;renderType:Lnet/minecraft/client/renderer/RenderType;", opcode = Opcodes.GETFIELD)
    )
    private RenderType saros_fix$ownLayerType(SkeletonLayer layer) {
        // The original render type is passed in, so the replacement is looked up from it.
        return RigidDummies.layerTypeFor((ClientMobRagdoll) (Object) this, layer.renderType);
    }

    // After the layers of a bone are drawn, draw the ragdoll's extra overlay types and its
    // copied wounds over the same part.
    @Inject(method = "renderLayersFor", at = @At("RETURN"))
    private void saros_fix$ownOverlays(int srcPart, Bone b, PoseStack poseStack, MultiBufferSource buffers, int combinedLight, float alpha, CallbackInfo ci) {
        // This is reached on every return of renderLayersFor, before the early exits, whether or
        // not this ragdoll has overlays.
        RigidDummies.noteOverlayHook();
        ClientMobRagdoll self = (ClientMobRagdoll) (Object) this;
        List<RenderType> extras = RigidDummies.extraTypes(self);
        List<WoundCompat.Wound> wounds = RigidDummies.wounds(self);
        if (extras == null && wounds == null) return;
        // A bone without a model part has nothing to draw over.
        if (b.part == null) return;
        if (extras != null) {
            for (RenderType type : extras) {
                // Each draw is bracketed by a matching pair of pose-stack calls, so a pose change
                // made during one draw does not carry into the next.
                poseStack.m_85836_();
                renderPartCubesOnly(b.part, poseStack, buffers.m_6299_(type),
                                    combinedLight, alpha, skeleton.boneParts);
                poseStack.m_85849_();
            }
        }
        if (wounds != null) {
            // Tinted wounds get their colour through a TintedConsumer.
            for (WoundCompat.Wound w : wounds) {
                VertexConsumer c = buffers.m_6299_(w.type);
                // Wounds whose tint channels are all 1 skip the wrapper and use the buffer as is.
                if (w.tinted()) c = new TintedConsumer(c, w.r, w.g, w.b);
                poseStack.m_85836_();
                // The wound's fade multiplies the ragdoll's alpha: ragdoll alpha 0.5 with wound
                // alpha 0.8 draws at 0.4.
                renderPartCubesOnly(b.part, poseStack, c, combinedLight,
                                    alpha * w.alpha, skeleton.boneParts);
                poseStack.m_85849_();
            }
        }
    }

    @Inject(method = "remove", at = @At("HEAD"))
    private void saros_fix$release(CallbackInfo ci) {
        // Runs at the start of remove, before the ragdoll's own teardown.
        RigidDummies.release((ClientMobRagdoll) (Object) this);
    }
}
