/*
 * Declares the mod's Forge config spec in five sections (launch, joints, compat, fidelity,
 * sleeping) and exposes each entry as a static handle. The static initializer defines every entry
 * on one Builder, using push and pop so keys sit under their section, then freezes the result into
 * SPEC. settings() copies the launch and joint numbers into a fresh RagdollLaunch.Settings.
 * isForcedRigid and isNoRagdoll both test an entity type against one of the id lists through
 * listed. Every getter reads the live config value, and Forge throws if a value is read before the
 * config has been loaded.
 */
package de.zaltatia.sarosragdollfix;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

public final class FixConfig {

    /**
     * Assigned last in the static block, after every entry below has been defined on the same
     * builder.
     */
    public static final ForgeConfigSpec SPEC;

    // launch
    public static final ForgeConfigSpec.BooleanValue FIX_LAUNCH;
    /**
     * Plain multipliers with the range 0.0 to 2.0, so 0.0 removes that part of the speed and 1.0
     * leaves it unchanged.
     */
    public static final ForgeConfigSpec.DoubleValue HORIZONTAL_SCALE;
    public static final ForgeConfigSpec.DoubleValue VERTICAL_SCALE;
    public static final ForgeConfigSpec.DoubleValue MAX_LAUNCH_SPEED;
    public static final ForgeConfigSpec.BooleanValue SCALE_BY_SIZE;
    /**
     * Range 0 to 1: at 1.0 the limbs get the full torso speed, and at the default 0.2 a torso
     * moving 5 blocks/s gives its limbs 1 block/s.
     */
    public static final ForgeConfigSpec.DoubleValue LIMB_VELOCITY_FACTOR;
    public static final ForgeConfigSpec.DoubleValue SPIN_ON_KILL;
    public static final ForgeConfigSpec.BooleanValue RANDOM_TOPPLE;
    /**
     * Threshold and speed both range 0 to 5 and share the 0.8 default, so by default the speed
     * given equals the threshold.
     */
    public static final ForgeConfigSpec.DoubleValue NO_PUSH_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue NO_PUSH_SPEED;

    // joints
    public static final ForgeConfigSpec.BooleanValue FIX_JOINTS;
    /**
     * Limited to 5 to 150 degrees per axis, with a default of 75.
     */
    public static final ForgeConfigSpec.DoubleValue JOINT_LIMIT_DEGREES;

    // compat
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FORCE_RIGID;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> NO_RAGDOLL;
    public static final ForgeConfigSpec.BooleanValue OWN_RENDER_DUMMY;
    public static final ForgeConfigSpec.BooleanValue REMOVE_ORIGINAL_FOR_RIGID;
    public static final ForgeConfigSpec.BooleanValue CONVERT_GEO;
    public static final ForgeConfigSpec.BooleanValue CONVERT_CITADEL;
    /**
     * GeoModelConverter.isHidden checks the lower-cased bone name with a plain contains; the
     * entries are lower-cased by GeoSkeletons first, so an entry "Angry" matches too.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> GEO_HIDDEN_BONES;

    // fidelity
    public static final ForgeConfigSpec.BooleanValue COPY_DAMAGE_STATE;
    public static final ForgeConfigSpec.BooleanValue COPY_WOUNDS;
    public static final ForgeConfigSpec.BooleanValue FIX_MODEL_SCALE;
    public static final ForgeConfigSpec.BooleanValue FIX_ENTITY_SIZE;
    public static final ForgeConfigSpec.BooleanValue DEDUPE_SPAWNS;
    public static final ForgeConfigSpec.BooleanValue FIX_TINTS;
    public static final ForgeConfigSpec.BooleanValue FIX_WINGS;
    public static final ForgeConfigSpec.BooleanValue WAKE_ON_TERRAIN_CHANGE;

    // sleeping
    public static final ForgeConfigSpec.BooleanValue LAY_SLEEPERS;
    public static final ForgeConfigSpec.BooleanValue SLEEP_FACE_DOWN;

    static {
        // Builder.comment attaches to the next define or push only, so each comment call sits
        // directly before the entry or section it describes.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("Death launch. The original throws every mob 6 blocks/s away from the attacker and 2 up, same speed on",
                "every body part, so corpses fly far and stay stiff.")
         .push("launch");
        // Both "launch" and "joints" use the key "enabled"; push keeps them apart as
        // launch.enabled and joints.enabled.
        FIX_LAUNCH = b.comment("false = original launch").define("enabled", true);
        HORIZONTAL_SCALE = b.comment("Multiplier on the horizontal speed (original = 1.0)")
                .defineInRange("horizontalScale", 0.35, 0.0, 2.0);
        VERTICAL_SCALE = b.comment("Multiplier on the vertical speed (original = 1.0)")
                .defineInRange("verticalScale", 0.5, 0.0, 2.0);
        MAX_LAUNCH_SPEED = b.comment("Speed cap, blocks/s")
                .defineInRange("maxLaunchSpeed", 5.0, 0.0, 50.0);
        SCALE_BY_SIZE = b.comment("Mobs bigger than a player get pushed less")
                .define("scaleBySize", true);
        LIMB_VELOCITY_FACTOR = b.comment("Speed of the limbs relative to the torso. 1.0 = everything moves as one stiff piece (original)")
                .defineInRange("limbVelocityFactor", 0.2, 0.0, 1.0);
        SPIN_ON_KILL = b.comment("Topple rate in rad/s so the body tips over instead of standing. 0 = off")
                .defineInRange("spinOnKill", 2.5, 0.0, 10.0);
        RANDOM_TOPPLE = b.comment("Tip over in a random direction when nothing pushed the body (fall damage, fire, poison...)")
                .define("randomToppleWhenNotPushed", true);
        NO_PUSH_THRESHOLD = b.comment("Horizontal speed below which a body counts as not pushed")
                .defineInRange("notPushedBelow", 0.8, 0.0, 5.0);
        NO_PUSH_SPEED = b.comment("Horizontal speed given to a body that wasn't pushed")
                .defineInRange("notPushedSpeed", 0.8, 0.0, 5.0);
        // Each section's push is closed by a pop before the next push, so the sections stay
        // siblings instead of nesting.
        b.pop();

        b.comment("Joint looseness").push("joints");
        FIX_JOINTS = b.comment("Replace the original's fixed joint limit").define("enabled", true);
        JOINT_LIMIT_DEGREES = b.comment("Max bend per axis in degrees. Original is about 40")
                .defineInRange("jointLimitDegrees", 75.0, 5.0, 150.0);
        b.pop();

        b.comment("Mobs whose model isn't a vanilla ModelPart tree (Alex's Mobs, Naturalist...). The original falls back to one",
                "rigid box for these.").push("compat");
        CONVERT_GEO = b.comment("GeckoLib and AzureLib mobs: build a limb skeleton from the .geo.json so they flop like vanilla mobs.",
                        "Falls back to the rigid box if the model can't be converted.")
                .define("convertGeoModels", true);
        CONVERT_CITADEL = b.comment("Same for Citadel mobs (Alex's Mobs)").define("convertCitadelModels", true);
        GEO_HIDDEN_BONES = b.comment("Bones (lower case) that GeckoLib/AzureLib mobs only show in some states. They're left out of the",
                        "converted skeleton. baby_* bones are only used for babies.")
                .defineListAllowEmpty("geoHiddenBones",
                        List.of("sleep", "sleeping", "angry", "head_angry", "snout_angry"),
                        o -> o instanceof String);
        FORCE_RIGID = b.comment("Namespaces (\"alexsmobs\") or entity ids (\"naturalist:bear\") that always use the rigid path.",
                        "A GeckoLib/AzureLib mob that converts fine ignores this.")
                .defineListAllowEmpty("forceRigid", List.of("alexsmobs", "naturalist"),
                        o -> o instanceof String);
        NO_RAGDOLL = b.comment("Namespaces or entity ids that never turn into a ragdoll, the dead mob stays as it is.",
                        "Ice and Fire dragons are on this list because their bodies have to stay lootable. Empty the list to ragdoll them too.")
                .defineListAllowEmpty("noRagdoll",
                        List.of("iceandfire:fire_dragon", "iceandfire:ice_dragon",
                                "iceandfire:lightning_dragon"),
                        o -> o instanceof String);
        OWN_RENDER_DUMMY = b.comment("Draw each ragdoll from its own copy of the mob (variant, colour, profession, facing).",
                        "false = the original's shared default copy. copyDamageState needs this.")
                .define("perRagdollModel", true);
        REMOVE_ORIGINAL_FOR_RIGID = b.comment("Remove the dying mob from the client world when a rigid or converted ragdoll takes over.",
                        "GeckoLib/AzureLib/Citadel renderers don't always respect the original's hide trick.")
                .define("removeOriginal", true);
        b.pop();

        b.comment("Make the ragdoll look like the mob did").push("fidelity");
        COPY_DAMAGE_STATE = b.comment("Copy health from before death (iron golem cracks) and equipment")
                .define("copyDamageState", true);
        COPY_WOUNDS = b.comment("Keep Better Blood Overlay wounds / bullet holes on the ragdoll. "
                        + "Does nothing without that mod").define("copyBloodWounds", true);
        FIX_MODEL_SCALE = b.comment("Fix models that scale themselves when drawn (adult rabbits were 1.67x too big)")
                .define("fixModelScale", true);
        FIX_ENTITY_SIZE = b.comment("Scale the ragdoll to the size this mob actually had. The original builds one per mob type from a",
                        "default-sized mob, so grown Ice and Fire dragons ragdolled as hatchlings.")
                .define("fixEntitySize", true);
        DEDUPE_SPAWNS = b.comment("Ignore a second spawn for the same mob (same id, or same type on the same spot in the same tick).",
                        "Some GeckoLib/AzureLib mobs showed up twice. Ignored spawns are logged as [ragdoll-fix].")
                .define("dedupeSpawns", true);
        FIX_TINTS = b.comment("Keep colours that are a tint on a shared texture: sheep wool, tropical fish body and pattern, wolf collars.",
                        "The original drew every sheep white and every tropical fish grey.").define("fixTints", true);
        FIX_WINGS = b.comment("Wings: draw thin parts that were never drawn (bee wings), and stop "
                        + "wings flapping on a dead mob.").define("fixWings", true);
        WAKE_ON_TERRAIN_CHANGE = b.comment("Wake settled ragdolls when blocks around them change, so a body falls when the block under it is broken.")
                .define("wakeOnBlockChange", true);
        b.pop();

        b.comment("Mobs that die in a bed").push("sleeping");
        LAY_SLEEPERS = b.comment("Mobs that die while sleeping stay lying in the bed instead of "
                + "standing next to it").define("layDownSleepers", true);
        SLEEP_FACE_DOWN = b.comment("Turn this on if sleepers end up face down").define("sleepFaceDown", false);
        b.pop();

        SPEC = b.build();
    }

    /**
     * Only static members exist, so no instances are created.
     */
    private FixConfig() {}

    /**
     * Builds a new snapshot on each call, so a Settings already handed out keeps its values when
     * the config changes later. The FIX_LAUNCH and FIX_JOINTS switches are not part of the
     * snapshot.
     */
    public static RagdollLaunch.Settings settings() {
        RagdollLaunch.Settings s = new RagdollLaunch.Settings();
        s.horizontalScale = HORIZONTAL_SCALE.get();
        s.verticalScale = VERTICAL_SCALE.get();
        s.maxLaunchSpeed = MAX_LAUNCH_SPEED.get();
        s.scaleBySize = SCALE_BY_SIZE.get();
        s.limbVelocityFactor = LIMB_VELOCITY_FACTOR.get();
        s.spinOnKill = SPIN_ON_KILL.get();
        s.randomTopple = RANDOM_TOPPLE.get();
        s.noPushThreshold = NO_PUSH_THRESHOLD.get();
        s.noPushSpeed = NO_PUSH_SPEED.get();
        s.jointLimitDegrees = JOINT_LIMIT_DEGREES.get();
        return s;
    }

    public static boolean isForcedRigid(EntityType<?> type) {
        return listed(FORCE_RIGID.get(), type);
    }

    public static boolean isNoRagdoll(EntityType<?> type) {
        return listed(NO_RAGDOLL.get(), type);
    }

    /**
     * Returns true as soon as one entry matches, and false for an empty list. For example, the
     * entry "naturalist" matches the id naturalist:bear through m_135827_(), while "
     * NATURALIST:BEAR " matches through the full key string once it is trimmed and compared
     * ignoring case.
     */
    private static boolean listed(List<? extends String> list, EntityType<?> type) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // A type with no registry key can never be listed.
        if (key == null) return false;
        for (String entry : list) {
            String e = entry.trim();
            if (e.equalsIgnoreCase(key.m_135827_()) || e.equalsIgnoreCase(key.toString())) return true;
        }
        return false;
    }
}
