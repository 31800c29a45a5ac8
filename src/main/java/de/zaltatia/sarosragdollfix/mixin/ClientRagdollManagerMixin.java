package de.zaltatia.sarosragdollfix.mixin;

import com.jme3.math.Vector3f;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.ClientRagdollManager;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosmobragdoll.client.skeleton.VanillaModelSkeletonProvider;
import de.zaltatia.sarosmobragdoll.ragdoll.physics.BoneRagdollPhysics;
import de.zaltatia.sarosragdollfix.DummyFactory;
import de.zaltatia.sarosragdollfix.FixConfig;
import de.zaltatia.sarosragdollfix.GeoSkeletons;
import de.zaltatia.sarosragdollfix.ModelScaleFix;
import de.zaltatia.sarosragdollfix.RagdollCleanup;
import de.zaltatia.sarosragdollfix.RagdollLaunch;
import de.zaltatia.sarosragdollfix.RigidDummies;
import de.zaltatia.sarosragdollfix.SarosRagdollFix;
import de.zaltatia.sarosragdollfix.SizeFix;
import de.zaltatia.sarosragdollfix.SleepPose;
import de.zaltatia.sarosragdollfix.SleepTracker;
import de.zaltatia.sarosragdollfix.WingFix;
import de.zaltatia.sarosragdollfix.WoundCompat;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks the ragdoll manager's spawn and skeleton resolution. Each feature is
 * gated by its config flag and delegates to its own class. Per-spawn state is
 * recorded at HEAD of spawn, used while the skeleton is built and the ragdoll
 * launched, and consumed at RETURN to attach dummies, wounds and remove the
 * original entity.
 */
@Mixin(value = ClientRagdollManager.class, remap = false)
public abstract class ClientRagdollManagerMixin {

    @Unique private static final Random SAROS_FIX_RANDOM = new Random();
    /** How far the lying body is lifted above the sleep spot. */
    @Unique private static final double SLEEP_LIFT = 0.1;

    @Shadow @Final private List<ClientMobRagdoll> ragdolls;

    @Unique private int saros_fix$sizeBefore;
    @Unique private EntityType<?> saros_fix$type;
    @Unique private List<WoundCompat.Wound> saros_fix$wounds;
    @Unique private SleepTracker.Spot saros_fix$sleep;
    @Unique private Entity saros_fix$look;
    @Unique private Entity saros_fix$live;
    @Unique private boolean saros_fix$baby;
    @Unique private double saros_fix$x;
    @Unique private double saros_fix$y;
    @Unique private double saros_fix$z;
    @Unique private float saros_fix$yaw;

    /**
     * Records per-spawn state (position, live entity, render dummy, sleep spot,
     * wounds) before the ragdoll is built; cancels skipped and duplicate spawns.
     */
    @SuppressWarnings({"UnresolvedMixin", "MissingUnique"})
    @Inject(method = "spawn", at = @At("HEAD"), cancellable = true)
    private void saros_fix$spawnHead(EntityType<?> type, int entityId, double x, double y, double z,
                                     float bodyYaw, float vx, float vy, float vz,
                                     boolean baby, int lifeTicks, CallbackInfo ci) {
        saros_fix$wounds = null;
        saros_fix$sleep = null;
        saros_fix$look = null;
        saros_fix$live = null;
        saros_fix$baby = baby;
        saros_fix$type = type;
        saros_fix$sizeBefore = ragdolls.size();

        // Skip entirely before doing any other work.
        if (FixConfig.isNoRagdoll(type)) {
            ci.cancel();
            return;
        }

        saros_fix$x = x;
        saros_fix$y = y;
        saros_fix$z = z;
        saros_fix$yaw = bodyYaw;

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        // Drop a repeated spawn for the same death.
        if (FixConfig.DEDUPE_SPAWNS.get() && RagdollCleanup.isDuplicate(type, entityId, x, y, z, level.m_46467_())) {
            SarosRagdollFix.LOG.info("[ragdoll-fix] ignored a duplicate ragdoll spawn for {} (entity id {})", type, entityId);
            ci.cancel();
            return;
        }

        // Live entity: the render-dummy seed, the sleep lookup, and the wound source.
        Entity live = entityId >= 0 ? level.m_6815_(entityId) : null;
        saros_fix$live = live;

        // Build the render dummy while the live entity still exists.
        if (live != null && FixConfig.OWN_RENDER_DUMMY.get()) {
            saros_fix$look = DummyFactory.create(type, level, live, entityId, baby);
        }
        // Snapshot the mob's sleep spot, if any.
        if (FixConfig.LAY_SLEEPERS.get() && entityId >= 0) {
            saros_fix$sleep = SleepTracker.take(live, entityId, level.m_46467_());
        }
        if (FixConfig.COPY_WOUNDS.get() && live != null) {
            saros_fix$wounds = WoundCompat.capture(live, level.m_46467_());
        }
    }

    /**
     * Replaces the launch velocity: a sleeping mob is laid down on its bed,
     * otherwise the launch fix applies when enabled.
     */
    @Redirect(method = "spawn", at = @At(value = "INVOKE",
            target = "Lde/zaltatia/sarosmobragdoll/ragdoll/physics/BoneRagdollPhysics;setUniformVelocity(Lcom/jme3/math/Vector3f;)V"
    ))
    private void saros_fix$launch(BoneRagdollPhysics physics, Vector3f vanillaVel) {
        // Lay the body down instead of launching it.
        SleepTracker.Spot sleep = saros_fix$sleep;
        if (sleep != null) {
            saros_fix$sleep = null;
            Vector3f facing = new Vector3f(sleep.dirX, 0f, sleep.dirZ);
            // Lying centre: step back from the sleep spot along the bed axis by the eye height, lifted slightly.
            double back = sleep.eyeHeight - SLEEP_LIFT;
            Vector3f lyingCenter = new Vector3f(
                    (float) (sleep.x - sleep.dirX * back),
                    (float) (sleep.y + SLEEP_LIFT),
                    (float) (sleep.z - sleep.dirZ * back));
            Vector3f spawnCenter = new Vector3f((float) saros_fix$x, (float) saros_fix$y, (float) saros_fix$z);
            SleepPose.layDown(physics, spawnCenter, saros_fix$yaw, facing, lyingCenter,
                    FixConfig.SLEEP_FACE_DOWN.get());
            return;
        }

        EntityType<?> t = saros_fix$type;
        if (FixConfig.FIX_LAUNCH.get() && t != null) {
            RagdollLaunch.apply(physics, vanillaVel, t.m_20678_(), t.m_20679_(), FixConfig.settings(), SAROS_FIX_RANDOM);
        } else {
            physics.setUniformVelocity(vanillaVel); // unchanged
        }
    }

    /**
     * Wraps the vanilla skeleton build: tries geo/Citadel conversion first and
     * returns no skeleton for forced-rigid types.
     */
    @SuppressWarnings({"UnresolvedMixin", "MissingUnique"})
    @Redirect(method = "resolveSkeleton", at = @At(value = "INVOKE",
            target = "Lde/zaltatia/sarosmobragdoll/client/skeleton/VanillaModelSkeletonProvider;build(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/client/multiplayer/ClientLevel;Z)Lde/zaltatia/sarosmobragdoll/client/skeleton/MobSkeleton;"
    ))
    private MobSkeleton saros_fix$skipGuessedSkeleton(VanillaModelSkeletonProvider provider,
                                                      EntityType<?> type, ClientLevel level, boolean baby) {
        // Both build paths (conversion and vanilla walk) run inside the scale and wing scopes;
        // a failed conversion falls through to the vanilla walk.
        ModelScaleFix.begin(type, baby);
        WingFix.begin();
        try {
            if (FixConfig.CONVERT_GEO.get() || FixConfig.CONVERT_CITADEL.get()) {
                MobSkeleton converted = GeoSkeletons.tryBuild(provider, type, level, baby);
                if (converted != null) return converted;
            }
            return FixConfig.isForcedRigid(type) ? null : provider.build(type, level, baby);
        } finally {
            ModelScaleFix.end();
            WingFix.end();
        }
    }

    /** Fits the resolved skeleton to the entity's actual size. */
    @Inject(method = "resolveSkeleton", at = @At("RETURN"), cancellable = true)
    private void saros_fix$fitSize(EntityType<?> type, ClientLevel level, boolean baby,
                                   CallbackInfoReturnable<MobSkeleton> cir) {
        Entity size = saros_fix$live != null ? saros_fix$live : saros_fix$look;
        MobSkeleton current = cir.getReturnValue();
        MobSkeleton fixed = SizeFix.fit(current, size, saros_fix$baby);
        if (fixed != current) cir.setReturnValue(fixed);
    }

    /**
     * Once a ragdoll has been created by this call, attaches wounds and the
     * render dummy to it and removes the original entity when configured.
     */
    @Inject(method = "spawn", at = @At("RETURN"))
    private void saros_fix$spawnTail(EntityType<?> type, int entityId, double x, double y, double z,
                                     float bodyYaw, float vx, float vy, float vz,
                                     boolean baby, int lifeTicks, CallbackInfo ci) {
        List<WoundCompat.Wound> snap = saros_fix$wounds;
        saros_fix$wounds = null;
        saros_fix$sleep = null;
        Entity look = saros_fix$look;
        saros_fix$look = null;
        saros_fix$live = null;

        // Nothing spawned (skipped / deduped) → don't act on a stale ragdolls.get(ragdolls.size()-1).
        if (ragdolls.size() <= saros_fix$sizeBefore) {
            WoundCompat.releaseAll(snap);
            return;
        }

        ClientMobRagdoll rag = ragdolls.get(ragdolls.size() - 1);

        MobSkeleton sk = ((ClientMobRagdollAccessor) rag).saros_fix$getSkeleton();
        if (sk == null || sk.rigid) {
            // Wounds only carry over to limb ragdolls.
            WoundCompat.releaseAll(snap);
        } else if (snap != null && !snap.isEmpty()) {
            RigidDummies.putWounds(rag, snap);
        }

        if (sk == null) return;

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Entity live = level != null && entityId >= 0 ? level.m_6815_(entityId) : null;

        if (!sk.rigid) {
            // Capture the mob's look for the limb ragdoll.
            if (level != null && FixConfig.OWN_RENDER_DUMMY.get()) {
                Entity copy = look != null ? look : DummyFactory.create(type, level, live, entityId, baby);
                RigidDummies.captureLook(rag, sk, type, level, live, copy, baby);
            }
            // For converted geo the real mob's model is redundant, so remove it as the rigid path does.
            if (GeoSkeletons.isConverted(sk) && FixConfig.REMOVE_ORIGINAL_FOR_RIGID.get()) {
                RagdollCleanup.discard(level, entityId, live);
            }
            return;
        }
        if (level != null && FixConfig.OWN_RENDER_DUMMY.get()) {
            Entity dummy = look != null ? look : DummyFactory.create(type, level, live, entityId, baby);
            if (dummy != null) {
                RigidDummies.put(rag, dummy);
            }
        }

        // The rigid ragdoll stands in for the original, so remove it when configured.
        if (FixConfig.REMOVE_ORIGINAL_FOR_RIGID.get()) {
            RagdollCleanup.discard(level, entityId, live);
        }
    }
}
