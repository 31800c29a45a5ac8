package de.zaltatia.sarosragdollfix.mixin;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.objects.PhysicsRigidBody;

import de.zaltatia.sarosmobragdoll.ragdoll.physics.BasePhysicsWorld;
import de.zaltatia.sarosragdollfix.FixConfig;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Whenever syncTerrain changes the set of terrain bodies, wakes every dynamic body so
 * resting bodies react to the new terrain.
 */
@Mixin(value = BasePhysicsWorld.class, remap = false)
public abstract class BasePhysicsWorldMixin {
    @Shadow @Final private Long2ObjectMap<List<PhysicsRigidBody>> terrainBodies;

    /** Hash of the terrain-body keys after the previous sync. */
    @Unique private long saros_fix$terrainSig;
    @Unique private int saros_fix$terrainCount = -1;

    @Shadow
    public abstract PhysicsSpace getDynamicsWorld();

    @Inject(method = "syncTerrain", at = @At("RETURN"))
    private void saros_fix$wakeOnTerrainChange(Long2ObjectMap<float[][]> wanted, CallbackInfo ci) {
        if (!FixConfig.WAKE_ON_TERRAIN_CHANGE.get()) return;

        // Commutative per-entry mix, so the iteration order of the keys cannot influence it.
        long sig = 0L;
        for (long key : terrainBodies.keySet()) {
            long h = key * 0x9E3779B97F4A7C15L;
            sig += h ^ (h >>> 29);
        }
        int count = terrainBodies.size();
        boolean changed = count != saros_fix$terrainCount || sig != saros_fix$terrainSig;
        boolean first = saros_fix$terrainCount < 0;
        saros_fix$terrainCount = count;
        saros_fix$terrainSig = sig;
        if (!changed || first) return;

        PhysicsSpace space = getDynamicsWorld();
        if (space == null) return;
        for (PhysicsRigidBody body : space.getRigidBodyList()) {
            if (body.isDynamic()) body.activate(true);
        }
    }
}
