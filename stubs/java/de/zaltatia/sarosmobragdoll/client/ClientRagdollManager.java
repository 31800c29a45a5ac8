// Stand-in for the ragdoll mod's ClientRagdollManager: spawns, steps, draws and removes the client's ragdolls.
package de.zaltatia.sarosmobragdoll.client;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.mojang.blaze3d.vertex.PoseStack;

import de.zaltatia.sarosmobragdoll.client.skeleton.Bone;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosmobragdoll.client.skeleton.VanillaModelSkeletonProvider;
import de.zaltatia.sarosmobragdoll.ragdoll.physics.BasePhysicsWorld;
import de.zaltatia.sarosmobragdoll.ragdoll.physics.BoneRagdollPhysics;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ClientRagdollManager {
    private static ClientRagdollManager instance;

    private final List<ClientMobRagdoll> ragdolls = new ArrayList<>();
    /** Per (type, baby); the one-box rigid skeleton where the model can't be walked. */
    private final Map<List<Object>, MobSkeleton> skeletons = new HashMap<>();
    private final VanillaModelSkeletonProvider provider = new VanillaModelSkeletonProvider();
    private final BasePhysicsWorld world = new BasePhysicsWorld();

    public static synchronized ClientRagdollManager get() {
        if (instance == null) instance = new ClientRagdollManager();
        return instance;
    }

    public void spawn(EntityType<?> type, int entityId, double x, double y, double z, float bodyYaw,
                      float vx, float vy, float vz, boolean baby, int lifeTicks) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        MobSkeleton skeleton = resolveSkeleton(type, level, baby);
        BoneRagdollPhysics physics = new BoneRagdollPhysics(world);
        physics.build(skeleton.bones, skeleton.rootIndex, new Vector3f((float) x, (float) y, (float) z), bodyYaw);
        physics.setUniformVelocity(new Vector3f(vx, vy, vz));
        ragdolls.add(new ClientMobRagdoll(skeleton, physics, lifeTicks));
    }

    MobSkeleton resolveSkeleton(EntityType<?> type, ClientLevel level, boolean baby) {
        List<Object> key = List.of(type, baby);
        if (skeletons.containsKey(key)) return skeletons.get(key);
        MobSkeleton skeleton = provider.build(type, level, baby);
        if (skeleton == null) skeleton = rigidSkeleton(type, level);
        skeletons.put(key, skeleton);
        return skeleton;
    }

    /** One box of the type's size, drawn as a default copy of the mob. */
    private static MobSkeleton rigidSkeleton(EntityType<?> type, ClientLevel level) {
        float w = type.m_20678_(), h = type.m_20679_();
        Bone box = new Bone(null, -1, Math.max(0.2f, Math.min(40f, w * w * h * 60f)),
                new Vector3f(w / 2f, h / 2f, w / 2f), new Vector3f(0f, h / 2f, 0f),
                new Quaternion(), new Vector3f(), new Vector3f(), 1f);
        Entity dummy = type.m_20615_(level);
        EntityRenderer<? super Entity> renderer = dummy == null ? null : Minecraft.m_91087_().m_91290_().m_114382_(dummy);
        return new MobSkeleton(true, List.of(box), 0, renderer == null ? null : renderer.m_5478_(dummy),
                dummy, renderer, List.of());
    }

    /** Terrain around the ragdolls, one physics step, then ageing. */
    public void tick(ClientLevel level) {
        Long2ObjectMap<float[][]> wanted = new Long2ObjectOpenHashMap<>();
        Vector3f p = new Vector3f();
        for (ClientMobRagdoll ragdoll : ragdolls) {
            for (int i = 0; i < ragdoll.physics().size(); i++) {
                ragdoll.physics().getBody(i).getPhysicsLocation(p);
                int cx = (int) Math.floor(p.x), cy = (int) Math.floor(p.y), cz = (int) Math.floor(p.z);
                for (int x = cx - 2; x <= cx + 2; x++) {
                    for (int y = cy - 2; y <= cy + 2; y++) {
                        for (int z = cz - 2; z <= cz + 2; z++) {
                            long key = ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
                            if (!wanted.containsKey(key) && level.isSolid(x, y, z)) {
                                wanted.put(key, new float[][] {{x, y, z, x + 1, y + 1, z + 1}});
                            }
                        }
                    }
                }
            }
        }
        world.syncTerrain(wanted);
        world.step();
        ragdolls.removeIf(ragdoll -> {
            if (!ragdoll.ageAndExpire()) return false;
            ragdoll.remove();
            return true;
        });
    }

    public void render(PoseStack pose, MultiBufferSource buffers, int light) {
        for (ClientMobRagdoll ragdoll : ragdolls) ragdoll.render(pose, buffers, light);
    }

    public List<ClientMobRagdoll> ragdolls() {
        return Collections.unmodifiableList(ragdolls);
    }

    public void clear() {
        for (ClientMobRagdoll ragdoll : ragdolls) ragdoll.remove();
        ragdolls.clear();
        skeletons.clear(); // built again for the next level
    }

    public BasePhysicsWorld world() {
        return world;
    }
}
