// Stand-in for Naturalist's bear.
package example.naturalist;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Bear extends LivingEntity {
    public Bear(EntityType<? extends Bear> type, Level level) {
        super(type, level);
    }
}
