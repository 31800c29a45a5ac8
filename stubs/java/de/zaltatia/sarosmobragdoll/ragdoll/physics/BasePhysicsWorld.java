// Stand-in for the ragdoll mod's BasePhysicsWorld: the Bullet space the ragdolls live in, plus static terrain boxes.
package de.zaltatia.sarosmobragdoll.ragdoll.physics;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.bullet.util.NativeLibrary;
import com.jme3.math.Vector3f;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BasePhysicsWorld {
    private static final Logger BULLET_LOG = Logger.getLogger("com.jme3.bullet");
    private static boolean nativeLoaded;

    private final PhysicsSpace space;
    private final Long2ObjectMap<List<PhysicsRigidBody>> terrainBodies = new Long2ObjectOpenHashMap<>();

    public BasePhysicsWorld() {
        loadNative();
        space = new PhysicsSpace(PhysicsSpace.BroadphaseType.DBVT);
        space.setGravity(new Vector3f(0f, -9.81f, 0f));
    }

    public PhysicsSpace getDynamicsWorld() {
        return space;
    }

    public void step() {
        space.update(0.05f, 4);
    }

    /** Adds and removes static bodies so that terrainBodies matches wanted (key -> boxes {x0,y0,z0,x1,y1,z1}). */
    public void syncTerrain(Long2ObjectMap<float[][]> wanted) {
        terrainBodies.long2ObjectEntrySet().removeIf(e -> {
            if (wanted.containsKey(e.getLongKey())) return false;
            for (PhysicsRigidBody body : e.getValue()) space.removeCollisionObject(body);
            return true;
        });
        for (Long2ObjectMap.Entry<float[][]> e : wanted.long2ObjectEntrySet()) {
            if (terrainBodies.containsKey(e.getLongKey())) continue;
            List<PhysicsRigidBody> bodies = new ArrayList<>();
            for (float[] b : e.getValue()) {
                PhysicsRigidBody body = new PhysicsRigidBody(
                        new BoxCollisionShape((b[3] - b[0]) / 2f, (b[4] - b[1]) / 2f, (b[5] - b[2]) / 2f), 0f);
                body.setPhysicsLocation(new Vector3f((b[0] + b[3]) / 2f, (b[1] + b[4]) / 2f, (b[2] + b[5]) / 2f));
                body.setFriction(0.8f);
                space.addCollisionObject(body);
                bodies.add(body);
            }
            terrainBodies.put(e.getLongKey(), bodies);
        }
    }

    /** Libbulletjme has no classpath loader: extract the .so for this machine and load it, once. */
    private static synchronized void loadNative() {
        if (nativeLoaded) return;
        String arch = System.getProperty("os.arch");
        String dir = arch.matches("amd64|x86_64") ? "x86_64" : arch.matches("aarch64|arm64") ? "arm64" : "none";
        try (InputStream in = BasePhysicsWorld.class.getResourceAsStream("/native/linux/" + dir + "/libbulletjme.so")) {
            if (in == null) throw new IllegalStateException("no Libbulletjme native library for " + arch);
            Path file = Files.createTempFile("libbulletjme", ".so");
            file.toFile().deleteOnExit();
            Files.write(file, in.readAllBytes());
            System.load(file.toAbsolutePath().toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        BULLET_LOG.setLevel(Level.WARNING);
        NativeLibrary.setStartupMessageEnabled(false);
        nativeLoaded = true;
    }
}
