// The example host: plays the game's part on the stand-ins (Minecraft, Forge, the ragdoll mod) to show the fix's
// jobs, and prints what a player would see. Not part of the mod. Command line: see the README, section Example.
package example;

import com.jme3.bullet.joints.New6Dof;
import com.jme3.bullet.joints.PhysicsJoint;
import com.jme3.bullet.joints.motors.MotorParam;
import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.math.Vector3f;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.ClientRagdollManager;
import de.zaltatia.sarosmobragdoll.client.skeleton.Bone;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosmobragdoll.ragdoll.physics.BoneRagdollPhysics;
import de.zaltatia.sarosragdollfix.DummyFactory;
import de.zaltatia.sarosragdollfix.FixConfig;
import de.zaltatia.sarosragdollfix.GeoSkeletons;
import de.zaltatia.sarosragdollfix.RigidDummies;
import de.zaltatia.sarosragdollfix.mixin.ClientMobRagdollAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.TropicalFish;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

import tailorworks.betterbloodoverlay_1_20_1.MobWoundProfiles;
import tailorworks.betterbloodoverlay_1_20_1.WoundStore;

public final class RagdollExample {
    /** The life the example hands each death; the ragdoll mod removes the ragdoll after it. */
    private static final int LIFE_TICKS = 1200;

    /** One death of the command line, ID[,option]..., and what is printed about it. */
    private static final class Death {
        final Map<String, String> opt = new HashMap<>();
        final StringBuilder out = new StringBuilder();
        final List<PhysicsRigidBody> resting = new ArrayList<>();
        String id;
        LivingEntity mob;
        ClientMobRagdoll rag;
        long woken;

        boolean has(String key) { return opt.containsKey(key); }

        float[] xyz(String key) {
            String[] s = opt.get(key).split(":");
            return new float[] {Float.parseFloat(s[0]), Float.parseFloat(s[1]), Float.parseFloat(s[2])};
        }

        void say(String format, Object... args) { out.append("  ").append(String.format(format, args)).append('\n'); }
    }

    private RagdollExample() {}

    public static void main(String[] args) {
        // before the first logger: the mod's log lines on the console, in order with the example's own
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "false");
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
        Locale.setDefault(Locale.ROOT);
        Path config = Path.of("config"), resources = null;
        int ticks = 40;
        boolean breakFloor = false;
        List<Death> deaths = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--config" -> config = Path.of(args[++i]);
                case "--resources" -> resources = Path.of(args[++i]);
                case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                case "--break" -> breakFloor = true;
                default -> {
                    Death d = new Death();
                    for (String part : args[i].split(",")) {
                        String[] kv = part.split("=", 2);
                        if (d.id == null) d.id = part;
                        else d.opt.put(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                    deaths.add(d);
                }
            }
        }

        // the game starts, then Forge's loader constructs the mods and loads their configs
        Minecraft mc = new Minecraft(resources);
        Path file = config.resolve("saros_ragdoll_fix-client.toml");
        boolean existed = Files.exists(file);
        ModLoader.load(config);
        System.out.println("config " + file + (existed ? " read back" : " written"));

        // a level with a floor (y = -1) and the living mobs
        ClientLevel level = new ClientLevel();
        mc.setLevel(level);
        for (int i = 0; i < deaths.size(); i++) {
            Death d = deaths.get(i);
            var type = BuiltInRegistries.f_256780_.get(new ResourceLocation(d.id));
            if (!((type == null ? null : type.m_20615_(level)) instanceof LivingEntity mob)) {
                throw new IllegalArgumentException("not a living mob: " + d.id);
            }
            float[] at = d.has("at") ? d.xyz("at") : new float[] {3 + 3 * i, 0, 0};
            mob.setPos(at[0], d.has("bed") ? 0.5625 : at[1], at[2]);
            String v;
            if (d.has("baby") && mob instanceof AgeableMob ageable) ageable.m_6863_(true);
            if ((v = d.opt.get("health")) != null) mob.m_21153_(Float.parseFloat(v) * mob.m_21233_());
            if ((v = d.opt.get("hand")) != null) mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(v, 1));
            if ((v = d.opt.get("villager")) != null && mob instanceof VillagerDataHolder villager) {
                String[] s = v.split(":");
                villager.m_34375_(new VillagerData(BuiltInRegistries.f_256934_.get(new ResourceLocation(s[0])),
                        BuiltInRegistries.f_256735_.get(new ResourceLocation(s[1])), Integer.parseInt(s[2])));
            }
            DyeColor dye = DyeColor.byName(d.opt.getOrDefault("color", ""));
            if (dye != null && mob instanceof Sheep sheep) sheep.setColor(dye);
            if (dye != null && mob instanceof TropicalFish fish) fish.setColor(dye);
            if ((v = d.opt.get("size")) != null && mob instanceof Slime slime) {
                slime.setSize(Math.max(1, Math.round(Float.parseFloat(v) * slime.getSize())));
            }
            if ((v = d.opt.get("bed")) != null) mob.startSleeping(Direction.valueOf(v.toUpperCase()));
            for (int w = Integer.parseInt(d.opt.getOrDefault("wounds", "0")); w > 0; w--) {
                WoundStore.addWound(mob.m_20148_(), new WoundStore.ClientWound(new DynamicTexture(
                        new NativeImage(NativeImage.Format.RGBA, 16, 16, false)), MobWoundProfiles.get(type), 0));
            }
            level.addEntity(mob);
            d.mob = mob;
        }

        // a second of game time: the fix's trackers see the living mobs
        for (int t = 0; t < 20; t++) frame(mc);

        // the killing blows, each death handed to the ragdoll mod as it does
        List<ClientMobRagdoll> ragdolls = ClientRagdollManager.get().ragdolls();
        for (Death d : deaths) {
            LivingEntity mob = d.mob;
            int id = mob.m_19879_(), before = ragdolls.size();
            System.out.println("-- " + d.id + " (entity " + id + ") dies");
            if (d.has("bed")) mob.hurt(1); // wakes it
            mob.hurt(mob.m_21223_());
            double x = mob.m_20185_(), z = mob.m_20189_(), a = Math.max(1e-6, Math.hypot(x, z));
            float[] push = d.has("push") ? d.xyz("push") : new float[] {(float) (6 * x / a), 2, (float) (6 * z / a)};
            // the copy a limb ragdoll is drawn from, made as the mod makes it
            Entity copy = DummyFactory.create(mob.m_6095_(), level, mob, id, mob.m_6162_());
            for (int n = d.has("twice") ? 2 : 1; n > 0; n--) {
                ClientRagdollManager.get().spawn(mob.m_6095_(), id, x, mob.m_20186_(), z, mob.f_20883_,
                        push[0], push[1], push[2], mob.m_6162_(), LIFE_TICKS);
            }
            if (d.has("twice")) d.say("reported twice, ragdolls made: %d", ragdolls.size() - before);
            if (ragdolls.size() > before) atSpawn(d, ragdolls.get(before), copy);
            else d.say("no ragdoll%s", FixConfig.isNoRagdoll(mob.m_6095_()) ? " (listed in compat.noRagdoll)" : "");
            d.say("original in the level right after the spawn: %s", level.m_6815_(id) != null);
        }

        // the ragdoll mod steps the physics each client tick
        for (int t = 1; t <= ticks; t++) {
            frame(mc);
            for (Death d : deaths) {
                if (t == 1 && d.has("back")) level.addEntity(d.mob); // the removed original comes back
                if (t == 2 && d.has("back")) d.say("original added back after tick 1, in the level a tick later: %s",
                        level.m_6815_(d.mob.m_19879_()) != null);
            }
        }
        for (Death d : deaths) {
            if (d.rag == null || removed(d, ragdolls)) continue;
            BoneRagdollPhysics p = d.rag.physics();
            d.say("after %d ticks: root at %s, original in the level: %s", ticks, v(p.getBody(skeleton(d.rag).rootIndex)
                    .getPhysicsLocation(null)), level.m_6815_(d.mob.m_19879_()) != null);
            if (d.has("bed")) d.say("bodies at %s", positions(p));
            // drawn once into its own recording buffer source
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            d.rag.render(new PoseStack(), buffers, 15728880);
            buffers.m_109911_();
            if (!skeleton(d.rag).rigid) d.say("parts that are no bones drawn at rest: %s", atRest(skeleton(d.rag)));
            for (RenderType t : buffers.types()) {
                StringBuilder colours = new StringBuilder();
                for (int c : buffers.colours(t)) colours.append(String.format(" %08X", c));
                d.say("drawn %s: %d vertices, colours%s", t.toString().replaceAll("RenderType\\[|]", ""),
                        buffers.vertices(t), colours);
            }
        }

        if (breakFloor) {
            // the floor under and around each ragdoll's bodies breaks: there it is a block lower
            for (Death d : deaths) {
                for (int i = 0; d.rag != null && i < d.rag.physics().size(); i++) {
                    PhysicsRigidBody body = d.rag.physics().getBody(i);
                    if (!body.isActive()) d.resting.add(body);
                    Vector3f at = body.getPhysicsLocation(null);
                    for (int x = (int) Math.floor(at.x) - 1; x <= at.x + 1; x++) {
                        for (int z = (int) Math.floor(at.z) - 1; z <= at.z + 1; z++) {
                            level.removeBlock(x, -1, z);
                            level.setBlock(x, -2, z);
                        }
                    }
                }
            }
            mc.tick();
            for (Death d : deaths) d.woken = d.resting.stream().filter(PhysicsRigidBody::isActive).count();
            for (int t = 1; t < ticks; t++) mc.tick();
            for (Death d : deaths) {
                if (d.rag != null && !removed(d, ragdolls)) d.say("floor broken: resting bodies %d, woken %d; %d ticks later at %s",
                        d.resting.size(), d.woken, ticks, positions(d.rag.physics()));
            }
        }
        for (Death d : deaths) System.out.print("== " + d.id + " (entity " + d.mob.m_19879_() + ")\n" + d.out);
    }

    /** A client tick, then a frame drawing the entities in the level (which animates their shared models). */
    private static void frame(Minecraft mc) {
        mc.tick();
        for (Entity e : mc.f_91073_.m_104735_()) {
            var renderer = mc.m_91290_().m_114382_(e);
            if (renderer != null) {
                renderer.m_7392_(e, 0, 1, new PoseStack(), new MultiBufferSource.BufferSource(), 15728880);
            }
        }
    }

    /** Whether the ragdoll mod removed the death's ragdoll after its life; if so, says it once and forgets it. */
    private static boolean removed(Death d, List<ClientMobRagdoll> ragdolls) {
        if (ragdolls.contains(d.rag)) return false;
        d.say("ragdoll removed after its life of %d ticks", LIFE_TICKS);
        d.rag = null; // its bodies are gone: nothing of it is left to place, draw or wake
        return true;
    }

    private static MobSkeleton skeleton(ClientMobRagdoll rag) {
        return ((ClientMobRagdollAccessor) rag).saros_fix$getSkeleton();
    }

    /** Skeleton, launch, joints and the copy the ragdoll is drawn from, right after the spawn. */
    private static void atSpawn(Death d, ClientMobRagdoll rag, Entity limbCopy) {
        d.rag = rag;
        MobSkeleton sk = skeleton(rag);
        StringBuilder boxes = new StringBuilder();
        for (Bone b : sk.bones) {
            Vector3f size = b.halfExtents.mult(2 * b.renderScale);
            boxes.append(String.format(" %.2fx%.2fx%.2f", size.x, size.y, size.z));
        }
        d.say("skeleton: %s, %d bones:%s", sk.rigid ? "rigid one-box"
                : GeoSkeletons.isConverted(sk) ? "converted" : "limb", sk.bones.size(), boxes);
        BoneRagdollPhysics p = rag.physics();
        d.say("velocity: root %s%s", v(p.getBody(sk.rootIndex).getLinearVelocity(null)),
                p.size() > 1 ? ", limb " + v(p.getBody(sk.rootIndex == 0 ? 1 : 0).getLinearVelocity(null)) : "");
        if (d.has("bed")) d.say("bodies at %s", positions(p));
        List<Object> mine = new ArrayList<>();
        for (int i = 0; i < p.size(); i++) mine.add(p.getBody(i));
        Set<String> limits = new TreeSet<>();
        int joints = 0;
        for (PhysicsJoint j : ClientRagdollManager.get().world().getDynamicsWorld().getJointList()) {
            if (!(j instanceof New6Dof six) || !mine.contains(six.getBodyA())) continue;
            joints++;
            for (int axis = 0; axis < 3; axis++) {
                var motor = six.getRotationMotor(axis);
                limits.add(String.format("%.1f..%.1f", Math.toDegrees(motor.get(MotorParam.LowerLimit)),
                        Math.toDegrees(motor.get(MotorParam.UpperLimit))));
            }
        }
        d.say("joints: %d, rotation limits in degrees %s", joints, limits);
        Entity copy = sk.rigid ? RigidDummies.get(rag) : limbCopy;
        if (!(copy instanceof LivingEntity c)) {
            d.say("drawn from: %s", copy == null ? "no own copy" : copy.m_6095_());
            return;
        }
        StringBuilder items = new StringBuilder();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!c.m_6844_(slot).m_41619_()) items.append(' ').append(slot).append('=').append(c.m_6844_(slot));
        }
        VillagerData vd = c instanceof VillagerDataHolder h ? h.m_7141_() : null;
        d.say("drawn from its %s copy: health %.1f/%.1f, equipment%s%s", sk.rigid ? "own (RigidDummies)" : "limb",
                c.m_21223_(), c.m_21233_(), items.length() == 0 ? " none" : items,
                vd == null ? "" : ", villager " + vd.m_35560_() + ":" + vd.m_35571_() + ":" + vd.m_35576_());
    }

    /** Whether every part hanging under a bone that is no bone itself is in its initial pose. */
    private static boolean atRest(MobSkeleton sk) {
        List<ModelPart> parts = new ArrayList<>();
        for (Bone b : sk.bones) if (b.part != null) parts.addAll(b.part.children.values());
        for (int i = 0; i < parts.size(); i++) {
            ModelPart c = parts.get(i);
            if (sk.boneParts.contains(c)) continue;
            PartPose rest = c.initialPose;
            if (c.f_104203_ != rest.xRot || c.f_104204_ != rest.yRot || c.f_104205_ != rest.zRot) return false;
            parts.addAll(c.children.values());
        }
        return true;
    }

    /** Each body's place; * marks a resting one. */
    private static String positions(BoneRagdollPhysics p) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < p.size(); i++) {
            s.append(v(p.getBody(i).getPhysicsLocation(null))).append(p.getBody(i).isActive() ? " " : "* ");
        }
        return s.toString().trim();
    }

    private static String v(Vector3f p) {
        return String.format("(%.2f, %.2f, %.2f)", p.x, p.y, p.z);
    }
}
