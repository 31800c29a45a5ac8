package de.zaltatia.sarosragdollfix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class RagdollCleanup {

    private static final class Recent {
        final EntityType<?> type;
        final double x, y, z;
        final long time;

        Recent(EntityType<?> type, double x, double y, double z, long time) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.z = z;
            this.time = time;
        }
    }

    /** entity id -> game tick of the last ragdoll spawned for it */
    private static final Map<Integer, Long> SPAWNED = new HashMap<>();

    /** recent spawns, matched by type, tick and position */
    private static final List<Recent> RECENT = new ArrayList<>();

    /** removed id -> last game tick it is watched for */
    private static final Map<Integer, Long> WATCH = new HashMap<>();

    /** 30 seconds */
    private static final int SPAWN_MEMORY_TICKS = 600;

    /** how long a discarded original is watched for coming back */
    private static final int WATCH_TICKS = 60;

    private RagdollCleanup() {}

    /** registers a reported death, returns true when a ragdoll already covers it */
    public static boolean isDuplicate(EntityType<?> type, int entityId,
                                      double x, double y, double z, long now) {
        if (entityId >= 0) {
            Long t = SPAWNED.get(entityId);
            if (t != null && now - t < SPAWN_MEMORY_TICKS) return true;
        }
        for (Recent r : RECENT) {
            if (r.type == type && Math.abs(now - r.time) <= 1L) {
                double dx = r.x - x, dy = r.y - y, dz = r.z - z;
                if (dx * dx + dy * dy + dz * dz < 1.0e-4) return true;
            }
        }
        if (entityId >= 0) SPAWNED.put(entityId, now);
        RECENT.add(new Recent(type, x, y, z, now));
        return false;
    }

    /** removes the live entity and watches the id in case it comes back */
    public static void discard(@Nullable ClientLevel level, int entityId, @Nullable Entity live) {
        if (level == null || entityId < 0) return;
        if (live != null) {
            live.m_6842_(true);
            level.m_171642_(entityId, Entity.RemovalReason.DISCARDED);
        }
        WATCH.put(entityId, level.m_46467_() + WATCH_TICKS);
    }

    /** call this every client tick */
    public static void tick(ClientLevel level) {
        long now = level.m_46467_();

        if (!WATCH.isEmpty()) {
            Iterator<Map.Entry<Integer, Long>> it = WATCH.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Long> e = it.next();
                if (now > e.getValue()) {
                    it.remove();
                    continue;
                }
                Entity back = level.m_6815_(e.getKey());
                if (back != null) {
                    SarosRagdollFix.LOG.debug("[ragdoll-fix] original {} came back after removal, removing again", back.m_6095_());
                    back.m_6842_(true);
                    level.m_171642_(e.getKey(), Entity.RemovalReason.DISCARDED);
                }
            }
        }

        if (now % 100 == 0) {
            SPAWNED.values().removeIf(t -> now - t > SPAWN_MEMORY_TICKS);
            RECENT.removeIf(r -> now - r.time > 5L);
        }
    }

    public static void clear() {
        SPAWNED.clear();
        RECENT.clear();
        WATCH.clear();
    }
}
