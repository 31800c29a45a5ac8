// Stand-in for Minecraft's Rabbit: a plain ageable mob.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Rabbit extends AgeableMob {
    public Rabbit(EntityType<? extends Rabbit> type, Level level) { super(type, level); }
}
