// Stand-in for Minecraft's Entity: id, type, synched data, position, pose, size.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public enum RemovalReason { KILLED, DISCARDED }

    public float f_19859_, f_19860_;
    public int tickCount; // ticks lived, counted by the level
    private int id = NEXT_ID.incrementAndGet();
    private final EntityType<?> type;
    private final Level level;
    private final SynchedEntityData data = new SynchedEntityData();
    private final UUID uuid = UUID.randomUUID();
    /**
     * Invisibility, custom name, its visibility and pose are plain fields here, unlike Minecraft,
     * which keeps them in synched data, so they never show up in SynchedEntityData's non-default
     * values.
     */
    private boolean invisible, customNameVisible;
    private Pose pose = Pose.STANDING;
    private String customName;
    private float yRot, xRot;
    private double x, y, z;
    private RemovalReason removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        defineSynchedData(data);
    }

    /** Subclasses define their synched values here. */
    protected void defineSynchedData(SynchedEntityData data) {}

    public int m_19879_() { return id; }

    public void setId(int id) { this.id = id; }

    public EntityType<?> m_6095_() { return type; }

    public SynchedEntityData m_20088_() { return data; }

    public Level level() { return level; }

    public void m_6842_(boolean invisible) { this.invisible = invisible; }

    public boolean isInvisible() { return invisible; }

    public void m_20124_(Pose pose) { this.pose = pose; }

    public Pose getPose() { return pose; }

    public void m_6593_(@Nullable String name) { customName = name; }

    public void m_20340_(boolean visible) { customNameVisible = visible; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public float getYRot() { return yRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_20236_(Pose pose) { return pose == Pose.SLEEPING ? 0.2f : 0.85f * m_20206_(); }

    public UUID m_20148_() { return uuid; }

    protected float getScale() { return 1f; }

    public float m_20205_() { return type.m_20678_() * getScale(); }

    public float m_20206_() { return type.m_20679_() * getScale(); }

    public void setRemoved(RemovalReason reason) { removed = reason; }

    public boolean isRemoved() { return removed != null; }

    /**
     * Empty here, unlike Minecraft, where tick runs the entity's base update.
     */
    public void tick() {}
}
