// Stand-in for Minecraft's ClientLevel: entities, game time, ticking, solid blocks.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private record Pos(int x, int y, int z) {}

    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Set<Pos> placed = new HashSet<>();
    private final Set<Pos> cleared = new HashSet<>();
    private long gameTime;

    public ClientLevel() {}

    public void addEntity(Entity e) { entities.put(e.m_19879_(), e); }

    public Entity m_6815_(int id) { return entities.get(id); }

    public void m_171642_(int id, Entity.RemovalReason reason) {
        Entity e = entities.remove(id);
        if (e != null) e.setRemoved(reason);
    }

    public Iterable<Entity> m_104735_() { return new ArrayList<>(entities.values()); }

    public long m_46467_() { return gameTime; }

    public void tick() {
        gameTime++;
        for (Entity e : m_104735_()) {
            if (e.isRemoved()) continue;
            e.tickCount++;
            e.tick();
            // a dying mob lies 20 ticks, then is removed
            if (e instanceof LivingEntity le && le.m_21224_() && ++le.f_20919_ >= 20) {
                m_171642_(e.m_19879_(), Entity.RemovalReason.KILLED);
            }
        }
    }

    /**
     * Stub-only floor at y = -1; the game reads block states instead.
     */
    public boolean isSolid(int x, int y, int z) {
        Pos p = new Pos(x, y, z);
        return placed.contains(p) || (y == -1 && !cleared.contains(p));
    }

    public void setBlock(int x, int y, int z) {
        Pos p = new Pos(x, y, z);
        placed.add(p);
        cleared.remove(p);
    }

    public void removeBlock(int x, int y, int z) {
        Pos p = new Pos(x, y, z);
        placed.remove(p);
        cleared.add(p);
    }
}
