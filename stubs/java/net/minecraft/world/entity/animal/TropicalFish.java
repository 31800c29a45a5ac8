// Stand-in for Minecraft's TropicalFish: a living mob with a synched (pattern) colour.
package net.minecraft.world.entity.animal;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

public class TropicalFish extends LivingEntity {
    /**
     * Minecraft packs the pattern, base and pattern colours into one synched int; this stub holds
     * one colour.
     */
    private static final EntityDataAccessor<DyeColor> COLOR = SynchedEntityData.defineId();

    public TropicalFish(EntityType<? extends TropicalFish> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData data) {
        super.defineSynchedData(data);
        data.define(COLOR, DyeColor.WHITE);
    }

    public DyeColor m_262459_() { return m_20088_().get(COLOR); }

    public void setColor(DyeColor color) { m_20088_().set(COLOR, color); }
}
