// Stand-in for Minecraft's LivingEntity: health, timers, yaw, sleeping, equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public int f_20919_;
    public int f_20916_;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    private float health;
    @Nullable private Direction bed;
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    /**
     * Fixed at 20, while Minecraft reads the max-health attribute, so sheep, rabbits and bees
     * differ there.
     */
    public float m_21233_() { return 20f; }

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0f, Math.min(m_21233_(), health)); }

    public boolean m_21224_() { return health <= 0f; }

    /**
     * Takes no damage source and skips armour and invulnerability time, unlike Minecraft's hurt.
     */
    public void hurt(float amount) {
        m_21153_(health - amount);
        f_20916_ = 10;
        stopSleeping();
    }

    public void startSleeping(Direction bedFacing) {
        bed = bedFacing;
        m_20124_(Pose.SLEEPING);
    }

    public void stopSleeping() {
        if (bed == null) return;
        bed = null;
        m_20124_(Pose.STANDING);
    }

    public boolean m_5803_() { return bed != null; }

    @Nullable public Direction m_21259_() { return bed; }

    public void m_21258_() { bed = null; }

    public ItemStack m_6844_(EquipmentSlot slot) { return items.getOrDefault(slot, ItemStack.EMPTY); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { items.put(slot, stack); }

    public boolean m_6162_() { return false; }
}
