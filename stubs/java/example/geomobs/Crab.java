// Stand-in for a GeckoLib content mod's mob (a crab, with a baby form).
package example.geomobs;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Crab extends AgeableMob {
    public Crab(EntityType<? extends Crab> type, Level level) {
        super(type, level);
    }
}
