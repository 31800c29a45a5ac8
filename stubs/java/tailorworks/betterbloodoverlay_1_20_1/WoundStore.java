// Stand-in for Better Blood Overlay's WoundStore: the client's wounds per entity UUID.
package tailorworks.betterbloodoverlay_1_20_1;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.renderer.texture.DynamicTexture;

public final class WoundStore {
    private static final Map<UUID, List<ClientWound>> WOUNDS = new ConcurrentHashMap<>();

    private WoundStore() {}

    public static List<ClientWound> getWounds(UUID entity) {
        return WOUNDS.getOrDefault(entity, List.of());
    }

    public static void addWound(UUID entity, ClientWound wound) {
        WOUNDS.computeIfAbsent(entity, k -> new CopyOnWriteArrayList<>()).add(wound);
    }

    /** One wound: its own texture, the mob's tint, and the game time it was made. */
    public static final class ClientWound {
        public final DynamicTexture texture;
        public final MobWoundProfiles.MobProfile profile;
        public final long createdAt;
        public boolean released;

        public ClientWound(DynamicTexture texture, MobWoundProfiles.MobProfile profile, long createdAt) {
            this.texture = texture;
            this.profile = profile;
            this.createdAt = createdAt;
        }
    }
}
