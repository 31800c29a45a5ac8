// Stand-in for Minecraft's IronGolem: a living mob with 100 max health.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class IronGolem extends LivingEntity {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }

    @Override public float m_21233_() { return 100.0F; }
}
