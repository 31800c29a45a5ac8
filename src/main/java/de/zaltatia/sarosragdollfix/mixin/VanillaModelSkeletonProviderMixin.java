package de.zaltatia.sarosragdollfix.mixin;

import de.zaltatia.sarosmobragdoll.client.skeleton.VanillaModelSkeletonProvider;
import de.zaltatia.sarosragdollfix.GeoSkeletons;
import de.zaltatia.sarosragdollfix.ModelScaleFix;
import de.zaltatia.sarosragdollfix.WingFix;

import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks the vanilla model skeleton walk: lets an overriding {@link EntityModel}
 * replace the renderer's model, rescales the walk while a scale fix is active,
 * and keeps orphaned wing parts from being dropped as decoration.
 */
@Mixin(value = VanillaModelSkeletonProvider.class, remap = false)
public abstract class VanillaModelSkeletonProviderMixin {

    @Shadow
    protected abstract void dfs(ModelPart part, String name, ModelPart parent, Matrix4f parentPose,
                                float sep, int depth, List<?> segments);

    private static final String BUILD =
            "build(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/client/multiplayer/ClientLevel;Z)"
                    + "Lde/zaltatia/sarosmobragdoll/client/skeleton/MobSkeleton;";

    /** Uses the model override if one is set, otherwise the renderer's own model. */
    @Redirect(method = BUILD, at = @At(value = "INVOKE",
            target = "Lde/zaltatia/sarosmobragdoll/client/skeleton/VanillaModelSkeletonProvider;modelOf(Lnet/minecraft/client/renderer/entity/EntityRenderer;)Lnet/minecraft/client/model/EntityModel;"))
    private EntityModel<?> saros_fix$modelOf(
            EntityRenderer<?> renderer) {
        EntityModel<?> override = GeoSkeletons.override();
        return override != null ? override : GeoSkeletons.originalModelOf(renderer);
    }

    /** Rescales the pose and scale passed to the walk while a scale fix is active. */
    @Redirect(method = BUILD, at = @At(value = "INVOKE",
            target = "Lde/zaltatia/sarosmobragdoll/client/skeleton/VanillaModelSkeletonProvider;dfs(Lnet/minecraft/client/model/geom/ModelPart;Ljava/lang/String;Lnet/minecraft/client/model/geom/ModelPart;Lorg/joml/Matrix4f;FILjava/util/List;)V"))
    private void saros_fix$scaledDfs(VanillaModelSkeletonProvider self, ModelPart part, String name,
                                     ModelPart parent, Matrix4f parentPose, float sep, int depth,
                                     List<?> segments) {
        if (ModelScaleFix.active()) {
            dfs(part, name, parent, ModelScaleFix.adjust(parentPose),
                    ModelScaleFix.adjust(sep), depth, segments);
        } else {
            dfs(part, name, parent, parentPose, sep, depth, segments);
        }
    }

    /** Tells WingFix which part the walk is entering. */
    @Inject(method = "dfs", at = @At("HEAD"))
    private void saros_fix$trackBoneCover(ModelPart part, String name, ModelPart parent,
                                          Matrix4f parentPose, float sep, int depth,
                                          List<?> segments, CallbackInfo ci) {
        WingFix.enter(part, parent);
    }

    /** Keeps orphaned wing parts from being treated as decoration. */
    @Inject(method = "isDecoration", at = @At("HEAD"), cancellable = true)
    private static void saros_fix$orphanWings(ModelPart part, ModelPart parent,
                                              CallbackInfoReturnable<Boolean> cir) {
        if (WingFix.isOrphan(part, parent)) cir.setReturnValue(Boolean.FALSE);
    }
}
