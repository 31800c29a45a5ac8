// Stand-in for Alex's Mobs' gorilla.
package example.alexsmobs;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Gorilla extends LivingEntity {
    public Gorilla(EntityType<? extends Gorilla> type, Level level) {
        super(type, level);
    }
}
