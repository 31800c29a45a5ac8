/*
 * Each tick stores, keyed by entity id, each LivingEntity's current reading divided by its max.
 * Entities that fail the flag check or have max ≤ 0 are skipped, so they keep their previous
 * fraction. lastFraction reads this map.
 */
package de.zaltatia.sarosragdollfix;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class HealthTracker {

    private static final Map<Integer, Float> LAST = new HashMap<>();
    /**
     * One counter shared across calls for any level; pruning happens on every 200th tick call.
     */
    private static int ticks;

    private HealthTracker() {}

    public static void tick(ClientLevel level) {
        for (Entity e : level.m_104735_()) {
            if (e instanceof LivingEntity le && !le.m_21224_()) {
                float max = le.m_21233_();
                if (max > 0) LAST.put(le.m_19879_(), le.m_21223_() / max);
            }
        }
        // prune every so often, dropping entities no longer in the level
        if (++ticks % 200 == 0) {
            // Ids the level no longer resolves are dropped; between prunes they linger and still
            // return their old fraction.
            LAST.keySet().removeIf(id -> level.m_6815_(id) == null);
        }
    }

    /** -1 when the entity has not been seen yet */
    public static float lastFraction(int entityId) {
        Float f = LAST.get(entityId);
        return f == null ? -1f : f;
    }

    public static void clear() {
        LAST.clear();
    }
}
