// Stand-in for Minecraft's Sheep: an ageable mob with a synched wool colour.
package net.minecraft.world.entity.animal;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

public class Sheep extends AgeableMob {
    /**
     * Minecraft packs the colour and the sheared state into one synched byte; this stub holds only
     * the colour.
     */
    private static final EntityDataAccessor<DyeColor> COLOR = SynchedEntityData.defineId();

    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData data) {
        super.defineSynchedData(data);
        data.define(COLOR, DyeColor.WHITE);
    }

    public DyeColor getColor() { return m_20088_().get(COLOR); }

    public void setColor(DyeColor color) { m_20088_().set(COLOR, color); }
}
