/*
 * Thread-local flag that begin sets only for one fixed, non-baby EntityType while FIX_MODEL_SCALE
 * is on, and clears in every other case; end clears it. The matrix adjust appends a scale of 0.6
 * and then a 1-block lift applied inside the scaled space, so the prefix space sees a lift of 0.6.
 */
package de.zaltatia.sarosragdollfix;

import net.minecraft.world.entity.EntityType;

import org.joml.Matrix4f;

public final class ModelScaleFix {

    public static final float RABBIT_SCALE = 0.6f;

    public static final float RABBIT_LIFT_BLOCKS = 1.0f;

    private static final ThreadLocal<Boolean> ACTIVE = new ThreadLocal<>();

    private ModelScaleFix() {}

    public static void begin(EntityType<?> type, boolean baby) {
        if (!baby && type == EntityType.f_20517_
                && FixConfig.FIX_MODEL_SCALE.get()) {
            ACTIVE.set(Boolean.TRUE);
        } else {
            ACTIVE.remove();
        }
    }

    public static void end() {
        ACTIVE.remove();
    }

    public static boolean active() {
        return ACTIVE.get() == Boolean.TRUE;
    }

    public static Matrix4f adjust(Matrix4f prefix) {
        return new Matrix4f(prefix)
                .mul(new Matrix4f().scale(RABBIT_SCALE).translate(0f, RABBIT_LIFT_BLOCKS, 0f));
    }

    public static float adjust(float scale) {
        return scale * RABBIT_SCALE;
    }
}
