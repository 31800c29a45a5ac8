package de.zaltatia.sarosragdollfix;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

/**
 * Reads the colour tints a render layer draws with, by letting it render into
 * a recorder that keeps nothing else.
 */
public final class TintProbe implements MultiBufferSource {

    /** Tints by render type, each the first one drawn with. */
    private final Map<RenderType, float[]> tints = new LinkedHashMap<>();

    private TintProbe() {}

    /**
     * Each render type the layer draws with a non-white tint, with that tint.
     */
    public static Map<RenderType, float[]> tintsUsedBy(Object layer, Entity entity) {
        TintProbe probe = new TintProbe();
        try {
            Method render = findRender(layer, entity);
            if (render != null) {
                // Full brightness; the drawn output is discarded.
                render.invoke(layer, new PoseStack(), probe, 15728880, entity,
                        0f, 0f, 0f, 0f, 0f, 0f);
            }
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] tint probe failed for {}",
                    layer.getClass().getName(), t);
        }
        // Keep only the tinted render types; plain white is dropped.
        Map<RenderType, float[]> out = new LinkedHashMap<>();
        for (Map.Entry<RenderType, float[]> e : probe.tints.entrySet()) {
            float[] c = e.getValue();
            if (c[0] < 0.999f || c[1] < 0.999f || c[2] < 0.999f) out.put(e.getKey(), c);
        }
        return out;
    }

    @Nullable
    private static Method findRender(Object layer, Entity entity) {
        // The render method is recognised by its parameters, not by its name.
        for (Class<?> c = layer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length != 10 || p[0] != PoseStack.class
                        || p[1] != MultiBufferSource.class || p[2] != int.class
                        || !p[3].isInstance(entity)) continue;
                boolean floats = true;
                for (int i = 4; i < 10; i++) floats &= p[i] == float.class;
                if (!floats) continue;
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        return (VertexConsumer) Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(),
                new Class[]{VertexConsumer.class}, new Recorder(type));
    }

    /**
     * One render type written into: it accepts every call, records the first
     * colour written, and returns neutral values.
     */
    private final class Recorder implements InvocationHandler {

        private final RenderType type;

        Recorder(RenderType type) {
            this.type = type;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Class<?>[] p = method.getParameterTypes();
            if (p.length == 14 && p[3] == float.class && p[4] == float.class && p[5] == float.class) {
                // The full vertex call: position first, then red, green, blue at 3 to 5.
                note((Float) args[3], (Float) args[4], (Float) args[5]);
            } else if (p.length == 4 && method.getReturnType() == VertexConsumer.class) {
                // color(red, green, blue, alpha), as ints or as floats.
                if (p[0] == int.class) {
                    note(((Integer) args[0]) / 255f, ((Integer) args[1]) / 255f,
                            ((Integer) args[2]) / 255f);
                } else if (p[0] == float.class) {
                    note((Float) args[0], (Float) args[1], (Float) args[2]);
                }
            }
            // Calls returning a consumer get the proxy back so chains go on.
            Class<?> rt = method.getReturnType();
            if (rt == void.class) return null;
            if (VertexConsumer.class.isAssignableFrom(rt)) return proxy;
            if (rt == boolean.class) return Boolean.FALSE;
            if (rt == int.class) return 0;
            if (rt == float.class) return 0f;
            if (rt == double.class) return 0d;
            if (rt == long.class) return 0L;
            return null;
        }

        private void note(float r, float g, float b) {
            if (!tints.containsKey(type)) tints.put(type, new float[]{r, g, b});
        }
    }
}
