package de.zaltatia.sarosragdollfix;

import com.jme3.math.Vector3f;

import de.zaltatia.sarosmobragdoll.client.skeleton.Bone;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosmobragdoll.client.skeleton.VanillaModelSkeletonProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Scales a mob's ragdoll skeleton to the size the entity actually has.
 *
 * <p>Model skeletons follow the scale the renderer applies to this entity,
 * compared with the scale it applies to the mob's default dummy. Rigid
 * skeletons follow the entity's bounding box.
 *
 * <p>Sizes snap to steps of about 4%, and the scaled skeletons are cached per
 * mob and step.
 */
public final class SizeFix {

    /** One size step, roughly 4%. */
    private static final double STEP = Math.log(1.04);
    /** Cap on the scaled skeletons we keep per mob. */
    private static final int MAX_VARIANTS = 16;

    /** Scaled variants, per mob, keyed by size bucket. Weak on the base skeleton. */
    private static final Map<MobSkeleton, Map<Long, MobSkeleton>> VARIANTS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** The model layer's own size query, looked up once by reflection. */
    private static Method rendererScale;

    private static boolean reflectionTried;

    private SizeFix() {}

    /**
     * The skeleton to hand out for this entity: the mob's own when the fix is
     * off or the entity is the size the mob was built for, a scaled variant
     * otherwise. Any failure falls back to the mob's own.
     */
    public static MobSkeleton fit(MobSkeleton base, @Nullable Entity entity, boolean baby) {
        if (base == null || entity == null || !FixConfig.FIX_ENTITY_SIZE.get()) return base;
        try {
            return base.rigid ? fitRigid(base, entity) : fitModel(base, entity, baby);
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] size fix failed", t);
            return base;
        }
    }

    /** Scales uniformly by the renderer's scale for this entity relative to the mob's dummy. */
    private static MobSkeleton fitModel(MobSkeleton base, Entity entity, boolean baby) {
        // Baby skeletons are returned unchanged.
        if (baby || base.renderer == null || base.dummy == null) return base;
        float own = scaleOf(base.renderer, entity);
        float def = scaleOf(base.renderer, base.dummy);
        if (own <= 0 || def <= 0) return base;
        int bucket = bucket(own / def);
        if (bucket == 0) return base;
        float k = (float) Math.exp(bucket * STEP);
        return variant(base, bucket, () -> scaled(base, k, k, k));
    }

    /** The body of something with no limbs is its hitbox: scale it to that. */
    private static MobSkeleton fitRigid(MobSkeleton base, Entity entity) {
        if (base.bones.isEmpty() || !(entity instanceof LivingEntity)) return base;
        Bone box = base.bones.get(0);
        float rs = box.renderScale == 0 ? 1 : box.renderScale;
        float w = 2 * Math.max(box.halfExtents.x, box.halfExtents.z) * rs;
        float h = 2 * box.halfExtents.y * rs;
        if (w <= 0 || h <= 0) return base;
        int bw = bucket(entity.m_20205_() / w);
        int bh = bucket(entity.m_20206_() / h);
        if (bw == 0 && bh == 0) return base;
        float kw = (float) Math.exp(bw * STEP);
        float kh = (float) Math.exp(bh * STEP);
        return variant(base, ((long) bw << 32) ^ (bh & 0xFFFFFFFFL), () -> scaled(base, kw, kh, kw));
    }

    private static int bucket(float ratio) {
        if (!Float.isFinite(ratio) || ratio <= 0) return 0;
        return (int) Math.round(Math.log(ratio) / STEP);
    }

    private static MobSkeleton variant(MobSkeleton base, long key, Supplier<MobSkeleton> make) {
        synchronized (VARIANTS) {
            Map<Long, MobSkeleton> map = VARIANTS.computeIfAbsent(base, b -> new HashMap<>());
            if (map.size() >= MAX_VARIANTS) map.clear();
            return map.computeIfAbsent(key, k -> make.get());
        }
    }

    /**
     * The mob's skeleton at a different size.
     *
     * <p>Rest centres and joint pivots follow the size on every axis. Mass
     * follows the volume. Rotations are kept as they are.
     */
    private static MobSkeleton scaled(MobSkeleton base, float kx, float ky, float kz) {
        boolean uniform = !base.rigid;
        List<Bone> bones = new ArrayList<>(base.bones.size());
        for (Bone b : base.bones) {
            Vector3f half = uniform ? b.halfExtents.clone()
                    : new Vector3f(b.halfExtents.x * kx, b.halfExtents.y * ky, b.halfExtents.z * kz);
            Vector3f local = uniform ? b.localBoxCenter.clone()
                    : new Vector3f(b.localBoxCenter.x * kx, b.localBoxCenter.y * ky, b.localBoxCenter.z * kz);
            // A model skeleton keeps its boxes and scales its renderScale
            // instead; a rigid one scales its boxes directly.
            float volume = kx * ky * kz;
            float mass = Math.max(0.2f, Math.min(40f, b.mass * volume));
            bones.add(new Bone(b.part, b.parentIndex, mass, half,
                    new Vector3f(b.restCenter.x * kx, b.restCenter.y * ky, b.restCenter.z * kz),
                    b.restRotation.clone(),
                    new Vector3f(b.jointPivot.x * kx, b.jointPivot.y * ky, b.jointPivot.z * kz),
                    local,
                    uniform ? b.renderScale * kx : b.renderScale));
        }
        MobSkeleton out = new MobSkeleton(base.rigid, bones, base.rootIndex,
                base.texture, base.dummy, base.renderer, base.layers);
        if (GeoSkeletons.isConverted(base)) GeoSkeletons.markConverted(out);
        return out;
    }

    /**
     * The renderer's scale for the given entity. -1 when unknown, which keeps
     * the mob as it was built.
     */
    private static float scaleOf(EntityRenderer<?> renderer, Entity entity) {
        if (!reflectionTried) {
            reflectionTried = true;
            try {
                Method m = VanillaModelSkeletonProvider.class
                        .getDeclaredMethod("rendererScale", EntityRenderer.class, Entity.class);
                m.setAccessible(true);
                rendererScale = m;
            } catch (Throwable t) {
                SarosRagdollFix.LOG.warn("[ragdoll-fix] could not find rendererScale, size fix is off",
                        t);
            }
        }
        if (rendererScale == null) return -1;
        try {
            return (float) rendererScale.invoke(null, renderer, entity);
        } catch (Throwable t) {
            return -1;
        }
    }
}
