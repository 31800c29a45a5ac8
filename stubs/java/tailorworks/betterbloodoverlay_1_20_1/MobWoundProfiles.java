// Stand-in for Better Blood Overlay's MobWoundProfiles: the blood tint per entity type.
package tailorworks.betterbloodoverlay_1_20_1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

public final class MobWoundProfiles {
    public record MobProfile(float tintR, float tintG, float tintB) {}

    public static final MobProfile DEFAULT = new MobProfile(1f, 0f, 0f);
    private static final Map<EntityType<?>, MobProfile> PROFILES = new ConcurrentHashMap<>();

    private MobWoundProfiles() {}

    public static void register(EntityType<?> type, MobProfile profile) {
        PROFILES.put(type, profile);
    }

    public static MobProfile get(EntityType<?> type) {
        return PROFILES.getOrDefault(type, DEFAULT);
    }
}
