// Stand-in for Minecraft's Slime: a cube whose synched size scales its box.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Slime extends LivingEntity {
    private static final EntityDataAccessor<Integer> SIZE = SynchedEntityData.defineId();

    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData data) {
        super.defineSynchedData(data);
        data.define(SIZE, 1);
    }

    /**
     * Unlike Minecraft, there is no clamp to 1-127, no health reset and no dimension refresh.
     */
    public void setSize(int size) { m_20088_().set(SIZE, size); }

    public int getSize() { return m_20088_().get(SIZE); }

    @Override protected float getScale() { return 0.255F * getSize(); }
}
