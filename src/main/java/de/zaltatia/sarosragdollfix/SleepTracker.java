package de.zaltatia.sarosragdollfix;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

/**
 * Remembers which entities are sleeping, and where, so a death can still
 * find the bed shortly afterwards.
 */
public final class SleepTracker {

    /** Ticks a remembered spot stays valid. */
    private static final int MAX_AGE = 20;

    private static final Map<Integer, Spot> SPOTS = new HashMap<>();

    /** Where a sleeping entity was, and when it was last seen there. */
    public static final class Spot {
        public final double x, y, z;
        /** The bed facing, one of the four. */
        public final int dirX, dirZ;
        /** The standing eye height, not the sleeping one. */
        public final float eyeHeight;
        final long time;

        Spot(double x, double y, double z, Direction dir, float eyeHeight, long time) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.dirX = dir.m_122429_();
            this.dirZ = dir.m_122431_();
            this.eyeHeight = eyeHeight;
            this.time = time;
        }
    }

    private SleepTracker() {}

    /** Once a tick, while a level is loaded. */
    public static void tick(ClientLevel level) {
        long now = level.m_46467_();
        for (Entity e : level.m_104735_()) {
            if (e instanceof LivingEntity le && le.m_5803_()) remember(le, now);
        }
        // Trim stale entries every 100 ticks.
        if (now % 100 == 0) SPOTS.values().removeIf(s -> now - s.time > MAX_AGE);
    }

    private static void remember(LivingEntity le, long now) {
        // The bed orientation; the eye height is taken for the standing pose.
        Direction dir = le.m_21259_();
        if (dir == null) return;
        SPOTS.put(le.m_19879_(),
                new Spot(le.m_20185_(), le.m_20186_(), le.m_20189_(), dir,
                        le.m_20236_(Pose.STANDING), now));
    }

    /**
     * Removes and returns the spot remembered for this entity, or null when
     * there is none or it is stale. A live entity that is still sleeping is
     * recorded first.
     */
    @Nullable
    public static Spot take(@Nullable Entity live, int entityId, long now) {
        if (live instanceof LivingEntity le && le.m_5803_()) remember(le, now);
        Spot s = SPOTS.remove(entityId);
        return s != null && now - s.time <= MAX_AGE ? s : null;
    }

    public static void clear() {
        SPOTS.clear();
    }
}
