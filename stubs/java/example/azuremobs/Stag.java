// Stand-in for an AzureLib content mod's mob (a stag, with a baby form).
package example.azuremobs;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Stag extends AgeableMob {
    public Stag(EntityType<? extends Stag> type, Level level) {
        super(type, level);
    }
}
