package de.zaltatia.sarosragdollfix;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;

/**
 * Builds the render copy of a dead mob so the ragdoll matches the live entity: baby
 * state, equipment, damage state, villager profession and synced entity data.
 */
public final class DummyFactory {

    /** Yaw set on every render copy. */
    private static final float RENDER_YAW = 180.0F;

    private DummyFactory() {}

    /** Create and fully prime a render copy of {@code type}; {@code live} may be null. */
    @Nullable
    public static Entity create(EntityType<?> type, ClientLevel level, @Nullable Entity live, boolean baby) {
        return create(type, level, live, live != null ? live.m_19879_() : -1, baby);
    }

    /**
     * Same, but with the victim's id supplied by the caller. The id is used to look up
     * the last known villager data (see {@link VillagerTracker}).
     */
    @Nullable
    public static Entity create(EntityType<?> type, ClientLevel level, @Nullable Entity live, int entityId,
                                boolean baby) {
        try {
            Entity d = type.m_20615_(level);
            if (d == null) return null;

            // Copy all synced entity data so the copy renders with the live entity's look
            // instead of defaults. Best-effort; failure must not prevent ragdoll spawning.
            if (live != null) {
                try {
                    List<SynchedEntityData.DataValue<?>> values = live.m_20088_().m_252804_();
                    if (values != null) d.m_20088_().m_135356_(values);
                } catch (Throwable t) {
                    SarosRagdollFix.LOG.debug("[ragdoll-fix] could not copy entity data for {}", type, t);
                }
            }

            applyVillagerData(d, live, entityId);

            d.m_6842_(false);
            d.m_20124_(Pose.STANDING);
            d.m_6593_(null);
            d.m_20340_(false);
            if (baby && d instanceof AgeableMob am) {
                am.m_6863_(true);
            }

            if (d instanceof LivingEntity le) {
                le.m_21258_();
                le.m_21153_(healthFor(live, le));

                le.f_20919_ = 0;
                le.f_20916_ = 0;
                le.f_20883_ = RENDER_YAW;
                le.f_20884_ = RENDER_YAW;
                le.f_20885_ = RENDER_YAW;
                le.f_20886_ = RENDER_YAW;

                copyEquipment(live, le);
            }

            d.m_146922_(RENDER_YAW);
            d.f_19859_ = RENDER_YAW;
            d.m_146926_(0.0F);
            d.f_19860_ = 0.0F;

            return d;
        } catch (Throwable t) {
            SarosRagdollFix.LOG.warn("[ragdoll-fix] could not create render copy for {}", type, t);
            return null;
        }
    }

    /**
     * Give a villager its profession/level. Uses the live entity's data; if that is
     * missing or has no profession, falls back to the last data tracked for
     * {@code entityId}.
     */
    private static void applyVillagerData(Entity d, @Nullable Entity live, int entityId) {
        if (!(d instanceof VillagerDataHolder target)) return;

        VillagerData data = (live instanceof VillagerDataHolder src) ? src.m_7141_() : null;
        if (data == null || data.m_35571_() == VillagerProfession.f_35585_) {
            VillagerData seen = (entityId >= 0) ? VillagerTracker.last(entityId) : null;
            if (seen != null && (data == null || seen.m_35571_() != VillagerProfession.f_35585_)) data = seen;
        }
        if (data == null) return;
        target.m_34375_(data);
        SarosRagdollFix.LOG.debug("[ragdoll-fix] villager {} -> {} level {}",
                entityId, data.m_35571_(), data.m_35576_());
    }

    /**
     * The health the render copy should have: the live entity's health fraction applied
     * to the copy's max health, or full health when damage state isn't copied.
     */
    private static float healthFor(@Nullable Entity live, LivingEntity copy) {
        float max = copy.m_21233_();
        if (!FixConfig.COPY_DAMAGE_STATE.get() || !(live instanceof LivingEntity src)) return max;
        float srcMax = src.m_21233_();
        if (srcMax <= 0.0F) return max;
        float fraction = src.m_21223_() / srcMax;
        // A dead entity reads as zero health; use the last tracked fraction instead,
        // or full health if none is known.
        if (fraction <= 0.0F) {
            float last = HealthTracker.lastFraction(src.m_19879_());
            fraction = last > 0.0F ? last : 1.0F;
        }
        fraction = Math.max(0.01F, Math.min(1.0F, fraction));
        return fraction * max;
    }

    /** Copy equipment so the ragdoll visually matches the dead mob */
    private static void copyEquipment(@Nullable Entity live, LivingEntity copy) {
        if (!FixConfig.COPY_DAMAGE_STATE.get() || !(live instanceof LivingEntity src)) return;
        try {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = src.m_6844_(slot);
                if (!stack.m_41619_()) copy.m_8061_(slot, stack.m_41777_());
            }
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] could not copy equipment", t);
        }
    }
}
