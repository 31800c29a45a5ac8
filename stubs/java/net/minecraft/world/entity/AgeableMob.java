// Stand-in for Minecraft's AgeableMob: a synched baby flag.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends LivingEntity {
    private static final EntityDataAccessor<Boolean> BABY = SynchedEntityData.defineId();

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData data) {
        super.defineSynchedData(data);
        data.define(BABY, false);
    }

    /**
     * Only flips the flag, while Minecraft sets an age counter that later grows the mob up.
     */
    public void m_6863_(boolean baby) { m_20088_().set(BABY, baby); }

    @Override public boolean m_6162_() { return m_20088_().get(BABY); }

    @Override protected float getScale() { return m_6162_() ? 0.5f : 1f; }
}
