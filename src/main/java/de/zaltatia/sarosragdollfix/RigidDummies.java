package de.zaltatia.sarosragdollfix;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosmobragdoll.client.skeleton.SkeletonLayer;
import de.zaltatia.sarosmobragdoll.client.skeleton.VanillaModelSkeletonProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.TropicalFish;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;
import net.minecraft.world.entity.npc.VillagerProfession;

public final class RigidDummies {

    /* Weak keys: entries disappear when the ragdoll is garbage collected.
     * Access is synchronized. */
    private static final Map<ClientMobRagdoll, Entity> DUMMIES =
            Collections.synchronizedMap(new WeakHashMap<>());
    /* Per-ragdoll texture resolved from the dummy entity. */
    private static final Map<ClientMobRagdoll, ResourceLocation> TEXTURES =
            Collections.synchronizedMap(new WeakHashMap<>());
    /* Per-ragdoll replacement of layer render types: keyed by the skeleton's
     * shared RenderType, pointing to the RenderType this ragdoll should draw
     * with instead. */
    private static final Map<ClientMobRagdoll, Map<RenderType, RenderType>> LAYER_TYPES =
            Collections.synchronizedMap(new WeakHashMap<>());
    /* Additional render types drawn on top of the body, such as villager
     * profession/level clothing and damage overlays. */
    private static final Map<ClientMobRagdoll, List<RenderType>> EXTRA_TYPES =
            Collections.synchronizedMap(new WeakHashMap<>());
    /* Wounds attached to each ragdoll. */
    private static final Map<ClientMobRagdoll, List<WoundCompat.Wound>> WOUNDS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /* Per-ragdoll layer tints captured from the dummy via TintProbe, keyed by
     * the layer's RenderType. */
    private static final Map<ClientMobRagdoll, Map<RenderType, float[]>> LAYER_TINTS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /* Per-ragdoll body tint (tropical fish). */
    private static final Map<ClientMobRagdoll, float[]> BASE_TINTS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /* Villager skins painted with type/profession/level overlays onto a
     * dynamic texture per ragdoll; released in release(). */
    private static final Map<ClientMobRagdoll, ResourceLocation> OWN_SKINS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private static boolean hookLogged;

    private RigidDummies() {}

    public static void put(ClientMobRagdoll ragdoll, Entity dummy) {
        DUMMIES.put(ragdoll, dummy);
    }

    @Nullable
    public static Entity get(ClientMobRagdoll ragdoll) {
        return DUMMIES.get(ragdoll);
    }

    public static ResourceLocation textureFor(ClientMobRagdoll ragdoll, MobSkeleton skeleton) {
        ResourceLocation own = TEXTURES.get(ragdoll);
        return own != null ? own : skeleton.texture;
    }

    /**
     * The render type a layer should draw with for this ragdoll: the captured
     * replacement if there is one, the shared type otherwise.
     */
    public static RenderType layerTypeFor(ClientMobRagdoll ragdoll, RenderType shared) {
        Map<RenderType, RenderType> m = LAYER_TYPES.get(ragdoll);
        if (m == null) return shared;
        RenderType own = m.get(shared);
        return own != null ? own : shared;
    }

    @Nullable
    public static List<RenderType> extraTypes(ClientMobRagdoll ragdoll) {
        return EXTRA_TYPES.get(ragdoll);
    }

    /** Captured layer tints for this ragdoll, or null if none were captured. */
    @Nullable
    public static Map<RenderType, float[]> layerTints(ClientMobRagdoll ragdoll) {
        return LAYER_TINTS.get(ragdoll);
    }

    /** Captured base tint, or null if none was captured. */
    @Nullable
    public static float[] baseTint(ClientMobRagdoll ragdoll) {
        return BASE_TINTS.get(ragdoll);
    }

    @Nullable
    public static List<WoundCompat.Wound> wounds(ClientMobRagdoll ragdoll) {
        return WOUNDS.get(ragdoll);
    }

    /** Stores the wounds for a ragdoll. */
    public static void putWounds(ClientMobRagdoll ragdoll, List<WoundCompat.Wound> wounds) {
        WOUNDS.put(ragdoll, wounds);
    }

    public static void release(ClientMobRagdoll ragdoll) {
        LAYER_TINTS.remove(ragdoll);
        BASE_TINTS.remove(ragdoll);
        WoundCompat.releaseAll(WOUNDS.remove(ragdoll));
        ResourceLocation skin = OWN_SKINS.remove(ragdoll);
        if (skin != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(skin);
        }
    }

    public static void noteOverlayHook() {
        if (!hookLogged) {
            hookLogged = true;
            SarosRagdollFix.LOG.info("[ragdoll-fix] overlay hook in renderLayersFor is running");
        }
    }

    /** Append render types to a ragdoll's extras (deduped). */
    private static void mergeExtras(ClientMobRagdoll ragdoll, List<RenderType> add) {
        if (add.isEmpty()) return;
        List<RenderType> list = EXTRA_TYPES.computeIfAbsent(ragdoll, k -> new ArrayList<>());
        for (RenderType rt : add) {
            if (!list.contains(rt)) list.add(rt);
        }
    }

    /**
     * Capture the look of a ragdoll from a dummy entity: texture, painted
     * villager skin or clothing, base tint, layer render types and tints, and
     * extra overlays.
     */
    public static void captureLook(ClientMobRagdoll ragdoll, MobSkeleton skeleton,
                                   EntityType<?> type, ClientLevel level,
                                   @Nullable Entity live, @Nullable Entity prebuilt,
                                   boolean baby) {
        Entity dummy = prebuilt != null ? prebuilt : DummyFactory.create(type, level, live, baby);
        if (dummy == null) return;

        if (FixConfig.FIX_TINTS.get()) {
            captureBaseTint(ragdoll, dummy);
        }

        ResourceLocation skin = null;

        if (skeleton.renderer != null) {
            try {
                ResourceLocation tex = skeleton.renderer.m_5478_(dummy);
                if (tex != null) {
                    /* Villagers: paint type/profession/level overlays onto the
                     * base texture. */
                    skin = buildVillagerSkin(dummy, tex);
                    if (skin != null) {
                        OWN_SKINS.put(ragdoll, skin);
                    }
                    /* Plain texture when no skin was painted. */
                    TEXTURES.put(ragdoll, skin != null ? skin : tex);
                }
            } catch (Throwable t) {
                SarosRagdollFix.LOG.debug("[ragdoll-fix] could not resolve texture for {}", type, t);
            }
        }

        /* Without a painted skin, villager clothing is added as extra layers. */
        if (skin == null) {
            try {
                addVillagerClothes(ragdoll, dummy);
            } catch (Throwable t) {
                SarosRagdollFix.LOG.debug("[ragdoll-fix] villager clothes failed for {}", type, t);
            }
        }

        if (skeleton.renderer == null) return; // layers/extras below need the renderer
        try {
            captureLayers(ragdoll, skeleton, dummy);
            if (FixConfig.COPY_DAMAGE_STATE.get()) {
                captureExtras(ragdoll, skeleton, dummy);
            }
            if (skin != null) {
                redirectTypeLayers(ragdoll, skeleton, skin);
            }
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] could not resolve look for {}", type, t);
        }
    }

    /** Tropical fish: use the pattern colour as body tint. */
    private static void captureBaseTint(ClientMobRagdoll ragdoll, Entity dummy) {
        if (!(dummy instanceof TropicalFish fish)) return;

        float[] c = fish.m_262459_().m_41068_();
        if (c == null || c.length < 3) return;

        BASE_TINTS.put(ragdoll, new float[]{c[0], c[1], c[2]});
    }

    /**
     * Paint the villager's type / profession / level overlays onto the base
     * texture and register it as a dynamic texture. Returns null for zombie
     * villagers, babies, villagers without profession or on failure.
     */
    @Nullable
    private static ResourceLocation buildVillagerSkin(Entity dummy, ResourceLocation base) {
        if (dummy instanceof ZombieVillager) return null;
        if (!(dummy instanceof VillagerDataHolder holder)) return null;
        if (!(dummy instanceof LivingEntity living) || living.m_6162_()) return null;

        VillagerData data = holder.m_7141_();
        VillagerProfession profession = data.m_35571_();
        if (profession == VillagerProfession.f_35585_) return null;

        List<ResourceLocation> overlays = new ArrayList<>();
        /* Type underneath, profession above, level badge on top. */
        ResourceLocation typeId = BuiltInRegistries.f_256934_.m_7981_(data.m_35560_());
        overlays.add(new ResourceLocation(typeId.m_135827_(),
                "textures/entity/villager/type/" + typeId.m_135815_() + ".png"));
        ResourceLocation id = BuiltInRegistries.f_256735_.m_7981_(profession);
        overlays.add(new ResourceLocation(id.m_135827_(),
                "textures/entity/villager/profession/" + id.m_135815_() + ".png"));
        if (profession != VillagerProfession.f_35596_) {
            String[] badges = {"stone", "iron", "gold", "emerald", "diamond"};
            int level = Math.max(1, Math.min(5, data.m_35576_()));
            overlays.add(new ResourceLocation("textures/entity/villager/profession_level/"
                    + badges[level - 1] + ".png"));
        }

        NativeImage out = readImage(base);
        if (out == null) {
            SarosRagdollFix.LOG.info("[ragdoll-fix] could not read villager base texture {}", base);
            return null;
        }
        try {
            for (ResourceLocation loc : overlays) {
                NativeImage over = readImage(loc);
                if (over == null) continue;
                try {
                    if (over.m_84982_() == out.m_84982_() && over.m_85084_() == out.m_85084_()) {
                        blend(out, over);
                    }
                } finally {
                    over.close();
                }
            }
            ResourceLocation skin = Minecraft.m_91087_().m_91097_()
                    .m_118490_("saros_fix_villager", new DynamicTexture(out));
            SarosRagdollFix.LOG.info("[ragdoll-fix] painted villager skin for {} (level {})",
                    id, data.m_35576_());
            return skin;
        } catch (Throwable t) {
            out.close();
            SarosRagdollFix.LOG.warn("[ragdoll-fix] could not paint villager skin", t);
            return null;
        }
    }

    @Nullable
    private static NativeImage readImage(ResourceLocation location) {
        Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(location);
        if (res.isEmpty()) return null;
        try (InputStream in = res.get().m_215507_()) {
            return NativeImage.m_85058_(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Source-over the overlay onto the base — only called for matching sizes. */
    private static void blend(NativeImage dst, NativeImage src) {
        for (int y = 0; y < dst.m_85084_(); y++) {
            for (int x = 0; x < dst.m_84982_(); x++) {
                int s = src.m_84985_(x, y);
                int sa = (s >>> 24) & 0xFF;
                if (sa == 0) continue;
                if (sa == 255) {
                    dst.m_84988_(x, y, s);
                    continue;
                }
                /* Blend the three colour channels one by one, then the alpha. */
                int d = dst.m_84985_(x, y);
                int result = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    int c = (((s >> shift) & 0xFF) * sa + ((d >> shift) & 0xFF) * (255 - sa)) / 255;
                    result |= c << shift;
                }
                int da = (d >>> 24) & 0xFF;
                result |= Math.min(255, sa + da * (255 - sa) / 255) << 24;
                dst.m_84988_(x, y, result);
            }
        }
    }

    /** Layers drawing a villager type texture draw the painted skin instead. */
    private static void redirectTypeLayers(ClientMobRagdoll ragdoll, MobSkeleton skeleton, ResourceLocation skin) {
        if (!((Object) skeleton.layers instanceof Iterable<?> all)) return;
        RenderType own = RenderType.m_110458_(skin);
        Map<RenderType, RenderType> map = LAYER_TYPES.computeIfAbsent(ragdoll, k -> new HashMap<>());
        for (Object o : all) {
            if (o instanceof SkeletonLayer layer && layer.renderType != null
                    && layer.renderType.toString().contains("textures/entity/villager/type/")) {
                map.put(layer.renderType, own); // the painted skin already contains the type overlay
            }
        }
    }

    /**
     * Add the villager's profession and level overlays as extra render types.
     * Skips zombie villagers, babies and villagers without profession.
     */
    private static void addVillagerClothes(ClientMobRagdoll ragdoll, Entity dummy) {
        if (dummy instanceof ZombieVillager) return;
        if (!(dummy instanceof VillagerDataHolder holder)) return;
        if (!(dummy instanceof LivingEntity living) || living.m_6162_()) return;

        VillagerData data = holder.m_7141_();
        VillagerProfession profession = data.m_35571_();
        if (profession == VillagerProfession.f_35585_) return;

        List<RenderType> extras = new ArrayList<>();
        ResourceLocation id = BuiltInRegistries.f_256735_.m_7981_(profession);
        addTexture(extras, new ResourceLocation(id.m_135827_(),
                "textures/entity/villager/profession/" + id.m_135815_() + ".png"));
        if (profession != VillagerProfession.f_35596_) {
            String[] badges = {"stone", "iron", "gold", "emerald", "diamond"};
            int level = Math.max(1, Math.min(5, data.m_35576_()));
            addTexture(extras, new ResourceLocation(
                    "textures/entity/villager/profession_level/" + badges[level - 1] + ".png"));
        }

        mergeExtras(ragdoll, extras);
    }

    /** Add a RenderType for the given overlay texture, iff it actually exists
     * as a resource (a missing texture adds no layer). */
    private static void addTexture(List<RenderType> out, ResourceLocation texture) {
        if (Minecraft.m_91087_().m_91098_().m_213713_(texture).isPresent()) {
            RenderType type = RenderType.m_110458_(texture);
            if (!out.contains(type)) out.add(type);
        }
    }

    /** Class name tokens of equipment layers, which are skipped. */
    private static final String[] EQUIPMENT_LAYERS = {
            "iteminhand", "customhead", "elytra", "armor", "carried",
            "arrow", "stinger", "parrot", "cape", "helditem", "heldblock"
    };

    private static boolean isEquipmentLayer(Object layer) {
        /* Lowercased so a class name like "HeldItemLayer" still matches the
           "helditem" token. */
        String name = layer.getClass().getName().toLowerCase(Locale.ROOT);
        for (String token : EQUIPMENT_LAYERS) {
            if (name.contains(token)) return true;
        }
        return false;
    }

    /** Render types that draw from a texture atlas. */
    private static boolean isAtlas(RenderType type) {
        return type.toString().contains("textures/atlas");
    }

    private static Method typesUsedBy;
    private static Method layerObjects;
    private static Method findModel;
    private static boolean reflectionTried;

    private static boolean initReflection() {
        if (!reflectionTried) {
            reflectionTried = true;
            try {
                Class<?> probe = Class.forName("de.zaltatia.sarosmobragdoll.client.skeleton.LayerProbe");
                typesUsedBy = probe.getDeclaredMethod("typesUsedBy", Object.class, Entity.class);
                typesUsedBy.setAccessible(true);
                layerObjects = VanillaModelSkeletonProvider.class.getDeclaredMethod(
                        "layerObjects", EntityRenderer.class);
                layerObjects.setAccessible(true);
                try {
                    findModel = VanillaModelSkeletonProvider.class.getDeclaredMethod(
                            "findModel", Object.class);
                    findModel.setAccessible(true);
                } catch (Throwable t) {
                    /* findModel is optional; without it the rest still works. */
                    findModel = null;
                }
            } catch (Throwable t) {
                typesUsedBy = null;
                SarosRagdollFix.LOG.debug("[ragdoll-fix] could not resolve overlay layers", t);
            }
        }
        return typesUsedBy != null && layerObjects != null;
    }

    /**
     * Compare each layer's render types for the skeleton's dummy against those
     * for this dummy; every pair that differs is stored as a replacement.
     * Also captures layer tints when enabled.
     */
    private static void captureLayers(ClientMobRagdoll ragdoll, MobSkeleton skeleton, Entity dummy) {
        if (skeleton.layers == null || skeleton.layers.isEmpty() || skeleton.dummy == null) return;
        try {
            if (!initReflection()) return;
            Map<RenderType, RenderType> map = new HashMap<>();
            Map<RenderType, float[]> tints = new HashMap<>();
            for (Object layer : (List<?>) layerObjects.invoke(null, skeleton.renderer)) {
                List<RenderType> old = (List<RenderType>) typesUsedBy.invoke(null, layer, skeleton.dummy);
                List<RenderType> now = (List<RenderType>) typesUsedBy.invoke(null, layer, dummy);
                if (old != null && now != null) {
                    for (int k = 0; k < Math.min(old.size(), now.size()); k++) {
                        if (!old.get(k).equals(now.get(k))) {
                            map.put(old.get(k), now.get(k));
                        }
                    }
                }
                /* Tints only for layers that draw for this dummy and are not
                 * equipment layers. */
                if (FixConfig.FIX_TINTS.get() && now != null && !now.isEmpty() && !isEquipmentLayer(layer)) {
                    tints.putAll(TintProbe.tintsUsedBy(layer, dummy));
                }
            }
            if (!tints.isEmpty()) {
                LAYER_TINTS.put(ragdoll, tints);
            }
            if (!map.isEmpty()) {
                LAYER_TYPES.put(ragdoll, map);
            }
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] could not resolve overlay layers", t);
        }
    }

    /**
     * Render types a layer uses for this dummy beyond those it uses for the
     * skeleton's dummy (e.g. damage overlays) are registered as extras.
     */
    private static void captureExtras(ClientMobRagdoll ragdoll, MobSkeleton skeleton, Entity dummy) {
        if (skeleton.renderer == null) return;
        try {
            if (!initReflection()) return;
            EntityModel<?> parent = GeoSkeletons.originalModelOf(skeleton.renderer);
            List<RenderType> extras = new ArrayList<>();
            for (Object layer : (List<?>) layerObjects.invoke(null, skeleton.renderer)) {
                List<RenderType> now = (List<RenderType>) typesUsedBy.invoke(null, layer, dummy);
                if (now == null || now.isEmpty() || isEquipmentLayer(layer)) continue;

                int skip = 0; // skip the types the skeleton's dummy already uses
                if (skeleton.dummy != null) {
                    List<RenderType> old = (List<RenderType>) typesUsedBy.invoke(null, layer, skeleton.dummy);
                    skip = old == null ? 0 : old.size();
                }
                if (skip >= now.size()) continue;
                if (findModel != null) {
                    Object own = findModel.invoke(null, layer);
                    if (own != null && own != parent) continue; // layers with their own model are skipped
                }

                for (RenderType rt : now.subList(skip, now.size())) {
                    if (rt.m_110508_() == DefaultVertexFormat.f_85812_
                            && !isAtlas(rt) && !extras.contains(rt)) {
                        extras.add(rt);
                    }
                }
            }
            mergeExtras(ragdoll, extras);
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] could not resolve damage overlays", t);
        }
    }

}
