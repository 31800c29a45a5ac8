/*
 * Builds a ragdoll skeleton for an entity type whose renderer carries a GeckoLib or AzureLib
 * .geo.json model or a Citadel model. tryBuild creates a dummy entity and looks up its renderer.
 * It converts the model into a GeoSyntheticModel, then calls the provider's build while that model
 * sits in a thread-local that override() returns to code on the same thread. Skeletons that pass
 * the checks go into a weakly held set queried by isConverted. originalModelOf reaches the
 * provider's private static modelOf through reflection.
 */
package de.zaltatia.sarosragdollfix;

import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosmobragdoll.client.skeleton.VanillaModelSkeletonProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class GeoSkeletons {

    /** the model handed to provider.build(...) while it runs */
    private static final ThreadLocal<EntityModel<?>> OVERRIDE = new ThreadLocal<>();

    /** skeletons built from a converted model, weak so they are not kept alive */
    private static final Set<MobSkeleton> CONVERTED =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /**
     * Filled by originalModelOf and reused afterwards; it stays null until a lookup succeeds, so a
     * failed lookup is retried on the next call.
     */
    private static Method modelOf;

    private GeoSkeletons() {}

    @Nullable
    public static EntityModel<?> override() {
        return OVERRIDE.get();
    }

    public static boolean isConverted(MobSkeleton skeleton) {
        return CONVERTED.contains(skeleton);
    }

    /**
     * Adds to the same set tryBuild fills, for skeletons built outside tryBuild.
     */
    public static void markConverted(MobSkeleton skeleton) {
        CONVERTED.add(skeleton);
    }

    @Nullable
    public static EntityModel<?> originalModelOf(EntityRenderer<?> renderer) {
        // Any failure, including the provider having no such method, is logged as a warning and
        // returns null. The invoke uses a null receiver, so it works only while modelOf is static.
        try {
            if (modelOf == null) {
                Method m = VanillaModelSkeletonProvider.class
                        .getDeclaredMethod("modelOf", EntityRenderer.class);
                m.setAccessible(true);
                modelOf = m;
            }
            return (EntityModel<?>) modelOf.invoke(null, renderer);
        } catch (Throwable t) {
            SarosRagdollFix.LOG.warn("[ragdoll-fix] could not call modelOf", t);
            return null;
        }
    }

    @Nullable
    public static MobSkeleton tryBuild(VanillaModelSkeletonProvider provider,
                                       EntityType<?> type, ClientLevel level, boolean baby) {
        // Every exception from dummy creation through build is caught, logged and turned into
        // null. Null is also returned when there is no dummy, no renderer or no convertible model,
        // or when the skeleton is rigid or has fewer than two bones.
        try {
            Entity dummy = DummyFactory.create(type, level, null, baby);
            if (dummy == null) return null;
            EntityRenderer<?> renderer = Minecraft.m_91087_()
                    .m_91290_().m_114382_(dummy);
            if (renderer == null) return null;

            // Config entries are trimmed and lower-cased with Locale.ROOT, so " Tail " and "tail"
            // become the same entry.
            Set<String> hidden = new HashSet<>();
            for (String s : FixConfig.GEO_HIDDEN_BONES.get()) {
                hidden.add(s.trim().toLowerCase(Locale.ROOT));
            }

            GeoSyntheticModel model = null;
            String source = "";

            // try a .geo.json model first
            if (FixConfig.CONVERT_GEO.get()) {
                ResourceLocation geo = resolveGeo(renderer, dummy, type);
                if (geo != null) {
                    model = GeoModelConverter.convert(geo, baby, hidden);
                    source = geo.toString();
                }
            }
            // fall back to a Citadel model
            if (model == null && FixConfig.CONVERT_CITADEL.get()) {
                model = CitadelModelConverter.convert(renderer, dummy);
                source = "citadel model";
            }
            if (model == null) return null;

            MobSkeleton skeleton;
            try {
                // The model is published before build runs, and the finally block clears it even
                // when build throws.
                OVERRIDE.set(model);
                skeleton = provider.build(type, level, baby);
            } finally {
                OVERRIDE.remove();
            }
            // A rigid skeleton, or one with fewer than two bones, is dropped and never enters
            // CONVERTED.
            if (skeleton == null || skeleton.rigid || skeleton.bones.size() < 2) return null;

            CONVERTED.add(skeleton);
            SarosRagdollFix.LOG.info("[ragdoll-fix] {} -> {} bones from {}",
                    type, skeleton.bones.size(), source);
            return skeleton;
        } catch (Throwable t) {
            SarosRagdollFix.LOG.warn("[ragdoll-fix] geo conversion failed for {}", type, t);
            return null;
        }
    }

    @Nullable
    private static ResourceLocation resolveGeo(EntityRenderer<?> renderer, Entity dummy,
                                               EntityType<?> type) {
        // GeckoLib is detected by a public no-argument getGeoModel, including inherited ones.
        // AzureLib is detected by class name. When both match, the GeckoLib route is used.
        boolean geckoLib = hasMethod(renderer, "getGeoModel");
        boolean azureLib = isAzureRenderer(renderer);
        if (!geckoLib && !azureLib) return null; // neither a GeckoLib nor an AzureLib renderer

        ResourceLocation found = geckoLib
                ? fromGeckoLib(renderer, dummy, type)
                : fromAzureLib(renderer, dummy, type);
        if (found != null) return found;

        // last resort: guess the conventional geo path
        ResourceLocation key = EntityType.m_20613_(type);
        // Fallback path under the key's namespace: key path "wolf" gives
        // "geo/entity/wolf.geo.json". It is returned only when the resource lookup reports it
        // present.
        ResourceLocation guess = new ResourceLocation(key.m_135827_(),
                "geo/entity/" + key.m_135815_() + ".geo.json");
        return Minecraft.m_91087_().m_91098_()
                .m_213713_(guess).isPresent() ? guess : null;
    }

    private static boolean hasMethod(Object o, String name) {
        try {
            // getMethod finds only public methods with no parameters; any other exception than
            // NoSuchMethodException propagates.
            o.getClass().getMethod(name);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static boolean isAzureRenderer(Object renderer) {
        // Compares class names instead of Class objects, so no AzureLib class has to be loaded. It
        // walks superclasses only, not interfaces.
        for (Class<?> c = renderer.getClass(); c != null; c = c.getSuperclass()) {
            if (AZ_ENTITY_RENDERER.equals(c.getName())) return true;
        }
        return false;
    }

    private static final String AZ_ENTITY_RENDERER =
            "mod.azure.azurelib.render.entity.AzEntityRenderer";

    // getGeoModel() returns a GeoModel, the .geo.json sits behind getModelResource.
    // Variants with one and with two parameters are tried.
    @Nullable
    private static ResourceLocation fromGeckoLib(EntityRenderer<?> renderer, Entity dummy,
                                                 EntityType<?> type) {
        try {
            // Every public getModelResource overload is tried in the order reflection lists them,
            // and the first one returning a ResourceLocation wins. A one-parameter overload needs
            // a parameter type that accepts the dummy. A two-parameter overload is checked only on
            // its first type and gets the dummy and the renderer. Each overload's failures are
            // swallowed so the next one is tried.
            Object model = renderer.getClass().getMethod("getGeoModel").invoke(renderer);
            if (model != null) {
                for (Method m : model.getClass().getMethods()) {
                    if (!m.getName().equals("getModelResource")) continue;
                    try {
                        Object r = null;
                        if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(dummy)) {
                            r = m.invoke(model, dummy);
                        } else if (m.getParameterCount() == 2
                                && m.getParameterTypes()[0].isInstance(dummy)) {
                            r = m.invoke(model, dummy, renderer);
                        }
                        if (r instanceof ResourceLocation rl) return rl;
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] getGeoModel failed for {}", type, t);
        }
        return null;
    }

    // AzureLib has no GeoModel, the model location lives on the config.
    @Nullable
    private static ResourceLocation fromAzureLib(EntityRenderer<?> renderer, Entity dummy,
                                                 EntityType<?> type) {
        try {
            Object config = null;
            // Searches each class up the chain for a declared field named config. The loop stops
            // at the first non-null value; a field holding null lets the search go on to
            // superclasses.
            for (Class<?> c = renderer.getClass(); c != null && config == null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField("config");
                    f.setAccessible(true);
                    config = f.get(renderer);
                } catch (NoSuchFieldException ignored) {}
            }
            if (config == null) return null;

            for (Method m : config.getClass().getMethods()) {
                if (!m.getName().equals("modelLocation")) continue;
                try {
                    Object r = null;
                    // The two-parameter variant is matched on its second parameter type and
                    // receives the dummy for both arguments.
                    if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(dummy)) {
                        r = m.invoke(config, dummy);
                    } else if (m.getParameterCount() == 2
                            && m.getParameterTypes()[1].isInstance(dummy)) {
                        r = m.invoke(config, dummy, dummy);
                    }
                    if (r instanceof ResourceLocation rl) return rl;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable t) {
            SarosRagdollFix.LOG.debug("[ragdoll-fix] could not read the AzureLib model location for {}", type, t);
        }
        return null;
    }
}
