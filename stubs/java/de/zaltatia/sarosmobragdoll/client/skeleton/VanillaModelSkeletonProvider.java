// Stand-in for the ragdoll mod's VanillaModelSkeletonProvider: walks a mob's model into bones.
package de.zaltatia.sarosmobragdoll.client.skeleton;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class VanillaModelSkeletonProvider {
    /** Per walked part: the index of the nearest bone at or above it (-1: none). */
    private final Map<ModelPart, Integer> owner = new IdentityHashMap<>();

    /** A skeleton from a default copy of the mob; null when its model can't be walked. */
    public MobSkeleton build(EntityType<?> type, ClientLevel level, boolean baby) {
        Entity copy = type.m_20615_(level);
        if (copy == null) return null;
        if (baby && copy instanceof AgeableMob mob) mob.m_6863_(true);
        EntityRenderer<? super Entity> renderer = Minecraft.m_91087_().m_91290_().m_114382_(copy);
        if (renderer == null) return null;
        if (!(modelOf(renderer) instanceof HierarchicalModel<?> model)) return null;
        List<SkeletonLayer> layers = new ArrayList<>();
        for (Object layer : layerObjects(renderer)) {
            for (RenderType t : LayerProbe.typesUsedBy(layer, copy)) layers.add(new SkeletonLayer(t));
        }
        ModelPart root = model.m_142109_();
        reset(root);
        float scale = rendererScale(renderer, copy);
        // As the renderer draws: its scale, scale(-1, -1, 1), then the lift.
        Matrix4f basePose = new Matrix4f().scale(scale).rotateZ((float) Math.PI).translate(0f, -1.501f, 0f);
        List<Object> segments = new ArrayList<>();
        owner.clear();
        dfs(root, "root", null, basePose, scale, 0, segments);
        owner.clear();
        if (segments.isEmpty()) return null;
        List<Bone> bones = new ArrayList<>();
        int rootIndex = 0;
        for (Object o : segments) {
            Bone b = (Bone) o;
            if (!bones.isEmpty() && b.mass > bones.get(rootIndex).mass) rootIndex = bones.size();
            bones.add(b);
        }
        return new MobSkeleton(false, bones, rootIndex, renderer.m_5478_(copy), copy, renderer, layers);
    }

    protected void dfs(ModelPart part, String name, ModelPart parent, Matrix4f parentPose, float sep,
                       int depth, List<Object> segments) {
        Matrix4f pose = new Matrix4f(parentPose)
                .translate(part.f_104200_ / 16f, part.f_104201_ / 16f, part.f_104202_ / 16f)
                .rotateZYX(part.f_104205_, part.f_104204_, part.f_104203_);
        int index = parent == null ? -1 : owner.getOrDefault(parent, -1);
        float[] b = bounds(part);
        if (b != null && !isDecoration(part, parent)) {
            Vector3f half = new Vector3f(b[3] - b[0], b[4] - b[1], b[5] - b[2]).divideLocal(32f);
            org.joml.Vector3f center = new org.joml.Vector3f(b[0] + b[3], b[1] + b[4], b[2] + b[5]).div(32f);
            Quaternionf rot = pose.getNormalizedRotation(new Quaternionf());
            float mass = Math.max(0.2f, Math.min(40f, 480f * half.x * half.y * half.z * sep * sep * sep));
            segments.add(new Bone(part, index, mass, half, jme(pose.transformPosition(new org.joml.Vector3f(center))),
                    new Quaternion(rot.x, rot.y, rot.z, rot.w), jme(pose.transformPosition(new org.joml.Vector3f())),
                    jme(center), sep));
            index = segments.size() - 1;
        }
        owner.put(part, index);
        for (Map.Entry<String, ModelPart> child : part.children.entrySet()) {
            dfs(child.getValue(), child.getKey(), part, pose, sep, depth + 1, segments);
        }
    }

    /** A thin part (at most a pixel on some axis) under a parent: drawn with the bone that owns it. */
    static boolean isDecoration(ModelPart part, ModelPart parent) {
        float[] b = bounds(part);
        return parent != null && b != null && Math.min(b[3] - b[0], Math.min(b[4] - b[1], b[5] - b[2])) <= 1f;
    }

    static EntityModel<?> modelOf(EntityRenderer<?> renderer) {
        return renderer instanceof LivingEntityRenderer<?, ?> living ? living.m_7200_() : null;
    }

    /** The scale of a living renderer's scale hook; 1 otherwise. */
    private static float rendererScale(EntityRenderer<?> renderer, Entity entity) {
        if (!(renderer instanceof LivingEntityRenderer<?, ?>) || !(entity instanceof LivingEntity)) return 1f;
        try {
            Method hook = LivingEntityRenderer.class.getDeclaredMethod("m_7546_",
                    LivingEntity.class, PoseStack.class, float.class);
            hook.setAccessible(true);
            PoseStack pose = new PoseStack();
            hook.invoke(renderer, entity, pose, 0f);
            return (float) Math.cbrt(Math.abs(pose.m_85850_().m_252922_().determinant()));
        } catch (ReflectiveOperationException e) {
            return 1f;
        }
    }

    private static List<?> layerObjects(EntityRenderer<?> renderer) {
        if (!(renderer instanceof LivingEntityRenderer<?, ?>)) return List.of();
        try {
            Field f = LivingEntityRenderer.class.getDeclaredField("layers");
            f.setAccessible(true);
            return (List<?>) f.get(renderer);
        } catch (ReflectiveOperationException e) {
            return List.of();
        }
    }

    /** A layer's own model: the first field holding an EntityModel, up its class chain. */
    private static Object findModel(Object layer) {
        for (Class<?> c = layer.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    if (f.get(layer) instanceof EntityModel<?> model) return model;
                } catch (ReflectiveOperationException | RuntimeException unreadable) {
                    continue;
                }
            }
        }
        return null;
    }

    /** Bounds of the part's own cubes in pixels {minX, minY, minZ, maxX, maxY, maxZ}; null without cubes. */
    private static float[] bounds(ModelPart part) {
        if (part.cubes.isEmpty()) return null;
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ModelPart.Cube c : part.cubes) {
            float[] v = {c.f_104335_, c.f_104336_, c.f_104337_, c.f_104338_, c.f_104339_, c.f_104340_};
            for (int i = 0; i < 6; i++) b[i] = i < 3 ? Math.min(b[i], v[i]) : Math.max(b[i], v[i]);
        }
        return b;
    }

    private static void reset(ModelPart part) {
        part.m_233569_();
        for (ModelPart child : part.children.values()) reset(child);
    }

    private static Vector3f jme(org.joml.Vector3f v) {
        return new Vector3f(v.x, v.y, v.z);
    }
}
