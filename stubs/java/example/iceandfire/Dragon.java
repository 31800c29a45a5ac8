// Stand-in for Ice and Fire's dragons: only their entity types matter here.
package example.iceandfire;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Dragon extends LivingEntity {
    public Dragon(EntityType<? extends Dragon> type, Level level) {
        super(type, level);
    }
}
