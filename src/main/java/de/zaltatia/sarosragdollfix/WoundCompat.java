package de.zaltatia.sarosragdollfix;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Client-side bridge to Better Blood Overlay's wounds: copies the wounds of an entity into
 * independent objects (own pixels, render type, tint, current fade).
 *
 * Everything is resolved by class/member name through reflection, so a missing mod or a
 * mismatching API only disables the wound copying.
 */
public final class WoundCompat {
    private WoundCompat() {}

    private static final String PKG = "tailorworks.betterbloodoverlay_1_20_1.";

    /** One wound at the moment of copying. Owns its own texture — release() it when done. */
    public static final class Wound {
        private final DynamicTexture texture;
        private final ResourceLocation location;
        public final RenderType type;
        public final float r, g, b;
        public final float alpha;   // current draw opacity, already fade applied

        Wound(DynamicTexture texture, ResourceLocation location, RenderType type, float r, float g, float b,
                float alpha) {
            this.texture = texture;
            this.location = location;
            this.type = type;
            this.r = r;
            this.g = g;
            this.b = b;
            this.alpha = alpha;
        }

        /** Whether the vertex colour needs changing. */
        public boolean tinted() {
            return r != 1f || g != 1f || b != 1f;
        }

        void release() {
            try {
                Minecraft.m_91087_().m_91097_().m_118513_(this.location);
                this.texture.close();
            } catch (Throwable ignored) {
            }
        }
    }

    private static boolean tried, ok;
    private static Method getWounds;          // WoundStore.getWounds(UUID)
    private static Method computeAlpha;       // (ClientWound, long)
    private static Method fadeIn;             // (ClientWound, long)
    private static Method woundOverlay;       // BloodRenderType.woundOverlay(ResourceLocation)
    private static Method overlayBlood;       // BloodVisuals.overlayBlood()
    private static Method tintR, tintG, tintB; // MobProfile
    private static Field fTexture, fProfile, fReleased;   // ClientWound internals

    private static boolean init() {
        if (tried) return ok;
        tried = true;
        try {
            Class<?> store = Class.forName(PKG + "WoundStore");
            Class<?> cw = Class.forName(PKG + "WoundStore$ClientWound");
            Class<?> renderer = Class.forName(PKG + "BloodOverlayRenderer");
            Class<?> renderType = Class.forName(PKG + "BloodRenderType");
            Class<?> profile = Class.forName(PKG + "MobWoundProfiles$MobProfile");
            Class<?> visuals = Class.forName(PKG + "BloodVisuals");

            getWounds = store.getMethod("getWounds", UUID.class);
            computeAlpha = renderer.getDeclaredMethod("computeAlpha", cw, long.class);
            computeAlpha.setAccessible(true);
            fadeIn = renderer.getDeclaredMethod("fadeIn", cw, long.class);
            fadeIn.setAccessible(true);
            woundOverlay = renderType.getDeclaredMethod("woundOverlay", ResourceLocation.class);
            woundOverlay.setAccessible(true);
            overlayBlood = visuals.getMethod("overlayBlood");
            tintR = profile.getMethod("tintR");
            tintG = profile.getMethod("tintG");
            tintB = profile.getMethod("tintB");

            fTexture = cw.getDeclaredField("texture");
            fTexture.setAccessible(true);
            fProfile = cw.getDeclaredField("profile");
            fProfile.setAccessible(true);
            fReleased = cw.getDeclaredField("released");
            fReleased.setAccessible(true);

            ok = true;
            SarosRagdollFix.LOG.info("[ragdoll-fix] Better Blood Overlay found, wounds will be kept on ragdolls");
        } catch (ClassNotFoundException notInstalled) {
            ok = false;
        } catch (Throwable t) {
            ok = false;
            SarosRagdollFix.LOG.warn("[ragdoll-fix] Better Blood Overlay is present but its API did not "
                + "match, wounds will not be copied", t);
        }
        return ok;
    }

    /**
     * Copy the current wounds of an entity, or return null when the mod is absent, blood
     * visuals are turned off, or no wound could be copied.
     */
    @Nullable
    public static List<Wound> capture(Entity live, long gameTime) {
        if (!init()) return null;
        try {
            if (!(boolean) overlayBlood.invoke(null)) return null;  // "Overlay blood" switched off
            @SuppressWarnings("unchecked")
            List<Object> source = (List<Object>) getWounds.invoke(null, live.m_20148_());
            if (source == null || source.isEmpty()) return null;

            TextureManager textures = Minecraft.m_91087_().m_91097_();
            List<Wound> out = new ArrayList<>();
            // iterate over a snapshot of the list
            for (Object wound : new ArrayList<>(source)) {
                try {
                    if (fReleased.getBoolean(wound)) continue;          // already released
                    DynamicTexture tex = (DynamicTexture) fTexture.get(wound);
                    NativeImage src = tex == null ? null : tex.m_117991_();
                    if (src == null) continue;

                    float alpha = (float) computeAlpha.invoke(null, wound, gameTime)
                                * (float) fadeIn.invoke(null, wound, gameTime);
                    if (alpha < 0.02f) continue;                        // fully faded out

                    // Take an own copy of the pixels so the copied wound owns its texture.
                    NativeImage copy = new NativeImage(src.m_85102_(), src.m_84982_(), src.m_85084_(), false);
                    copy.m_85054_(src);
                    DynamicTexture own = new DynamicTexture(copy);
                    ResourceLocation location = textures.m_118490_("saros_fix_wound", own);

                    RenderType type = (RenderType) woundOverlay.invoke(null, location);
                    float r = 1f, g = 1f, b = 1f;
                    Object profile = fProfile.get(wound);
                    if (profile != null) {
                        r = (float) tintR.invoke(profile);
                        g = (float) tintG.invoke(profile);
                        b = (float) tintB.invoke(profile);
                    }
                    out.add(new Wound(own, location, type, r, g, b, Math.min(1f, alpha)));
                } catch (Throwable oneBadWound) {
                    SarosRagdollFix.LOG.debug("[ragdoll-fix] could not copy one wound", oneBadWound);
                }
            }
            return out.isEmpty() ? null : out;
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] could not read wounds", t);
            return null;
        }
    }

    /** Free the copied textures of the given wounds. */
    public static void releaseAll(@Nullable List<Wound> wounds) {
        if (wounds == null) return;
        for (Wound w : wounds) w.release();
    }
}
