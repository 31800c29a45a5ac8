package de.zaltatia.sarosragdollfix;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;

/**
 * Remembers the last villager data seen for each living villager, so it is
 * still known once the villager has died.
 */
public final class VillagerTracker {

    /** Entries not refreshed for this many ticks are dropped. */
    private static final int KEEP_TICKS = 20 * 20;

    private record Entry(VillagerData data, long seen) {}

    private static final Map<Integer, Entry> LAST = new HashMap<>();

    private static int ticks;

    private VillagerTracker() {}

    public static void tick(ClientLevel level) {
        long now = level.m_46467_();
        for (Entity e : level.m_104735_()) {
            if (!(e instanceof VillagerDataHolder holder) || !(e instanceof LivingEntity le)) continue;
            if (le.m_21224_()) continue;
            VillagerData data = holder.m_7141_();
            if (data != null) LAST.put(le.m_19879_(), new Entry(data, now));
        }
        if (++ticks % 200 == 0) {
            LAST.values().removeIf(en -> now - en.seen > KEEP_TICKS);
        }
    }

    @Nullable
    public static VillagerData last(int entityId) {
        Entry e = LAST.get(entityId);
        return e == null ? null : e.data;
    }

    public static void clear() {
        LAST.clear();
    }
}
