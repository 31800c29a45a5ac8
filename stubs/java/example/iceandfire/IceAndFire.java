// Stand-in for Ice and Fire: registers the three dragon types (no renderer).
package example.iceandfire;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.common.Mod;

@Mod("iceandfire")
public class IceAndFire {
    public static EntityType<Dragon> FIRE_DRAGON, ICE_DRAGON, LIGHTNING_DRAGON;

    public IceAndFire() {
        FIRE_DRAGON = EntityType.register("iceandfire:fire_dragon", Dragon::new, 4f, 4f);
        ICE_DRAGON = EntityType.register("iceandfire:ice_dragon", Dragon::new, 4f, 4f);
        LIGHTNING_DRAGON = EntityType.register("iceandfire:lightning_dragon", Dragon::new, 4f, 4f);
    }
}
