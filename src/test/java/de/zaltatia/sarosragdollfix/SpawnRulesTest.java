/*
 * Checks when a death yields a ragdoll and where the drawn entity comes from. Duplicate reports
 * are caught by entity id, or, without an id, by type, place and time, as
 * RagdollCleanup.isDuplicate shows with exact boundaries. A mob forced rigid is drawn from its own
 * copy, carrying its equipment, while the original is removed from the level and removed again if
 * it is re-added within the watch period. skeleton is also used by the other test classes.
 */
package de.zaltatia.sarosragdollfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.ClientRagdollManager;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;
import de.zaltatia.sarosragdollfix.mixin.ClientMobRagdollAccessor;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 6 (duplicate spawns), job 7 (forced rigid), job 8 (own copy, original removed and kept away). */
class SpawnRulesTest {

    @BeforeEach
    void start() {
        Host.reset();
    }

    static MobSkeleton skeleton(ClientMobRagdoll rag) {
        // Reads the skeleton through the mixin accessor interface that ClientMobRagdoll is cast
        // to.
        return ((ClientMobRagdollAccessor) rag).saros_fix$getSkeleton();
    }

    @Test
    void duplicateReportsGiveOneRagdoll() {
        Zombie zombie = Host.mob(EntityType.ZOMBIE, 0, 0);
        assertNotNull(Host.die(zombie, 6, 2, 0));
        // A second report for the same entity id gives no ragdoll.
        assertNull(Host.die(zombie, 6, 2, 0));
        // deaths with no entity id: the same type on the same spot in the same tick
        ClientRagdollManager m = ClientRagdollManager.get();
        int n = Host.ragdolls().size();
        // Id -1 means no entity, so the second identical call is caught by matching type, place
        // and tick.
        m.spawn(EntityType.ZOMBIE, -1, 5, 0, 5, 0, 1, 1, 0, false, 100);
        m.spawn(EntityType.ZOMBIE, -1, 5, 0, 5, 0, 1, 1, 0, false, 100);
        assertEquals(n + 1, Host.ragdolls().size());
    }

    @Test
    void duplicateWindows() {
        // Empties the duplicate records, so the first call in each case is always new.
        RagdollCleanup.clear();
        EntityType<?> z = EntityType.ZOMBIE;
        assertFalse(RagdollCleanup.isDuplicate(z, 7, 0, 0, 0, 1000));
        // Same id: the entry made at 1000 still covers 1599, but 1600 counts as a new death, even
        // far away.
        assertTrue(RagdollCleanup.isDuplicate(z, 7, 50, 0, 0, 1599));
        assertFalse(RagdollCleanup.isDuplicate(z, 7, 90, 0, 0, 1600));
        // by place: within one tick and a hundredth of a block, of the same type
        assertFalse(RagdollCleanup.isDuplicate(z, -1, 10, 0, 0, 2000));
        // Without an id: 0.005 away and one time step later is still a duplicate.
        assertTrue(RagdollCleanup.isDuplicate(z, -1, 10.005, 0, 0, 2001));
        // At 2003 the same place no longer matches, and neither does another type or a spot 0.02
        // away.
        assertFalse(RagdollCleanup.isDuplicate(z, -1, 10, 0, 0, 2003));
        assertFalse(RagdollCleanup.isDuplicate(EntityType.VILLAGER, -1, 10, 0, 0, 2003));
        assertFalse(RagdollCleanup.isDuplicate(z, -1, 10.02, 0, 0, 2003));
    }

    @Test
    void forcedRigidMobIsDrawnFromItsOwnCopyAndTheOriginalKeptAway() {
        // The default config forces naturalist:bear rigid, as StartTest confirms.
        LivingEntity bear = Host.mob("naturalist:bear", 0, 0);
        bear.m_8061_(EquipmentSlot.MAINHAND, new ItemStack("minecraft:bone", 1));
        ClientMobRagdoll rag = Host.dies(bear);
        MobSkeleton sk = skeleton(rag);
        assertTrue(sk.rigid);
        assertEquals(1, sk.bones.size());

        LivingEntity own = (LivingEntity) RigidDummies.get(rag);
        assertNotNull(own);
        // The ragdoll's own copy must be a separate object from both the skeleton's dummy and the
        // original bear, yet carry the bone in its hand.
        assertNotSame(sk.dummy, own);
        assertNotSame(bear, own);
        assertEquals("minecraft:bone", own.m_6844_(EquipmentSlot.MAINHAND).itemId());
        assertTrue(Host.draw(rag).types().size() > 0);

        int id = bear.m_19879_();
        // At death the original is taken out of the level, and re-adding it a tick later is undone
        // on the next tick.
        assertNull(Host.level().m_6815_(id));
        Host.ticks(1);
        Host.level().addEntity(bear);
        Host.ticks(1);
        assertNull(Host.level().m_6815_(id), "removed again");
        Host.ticks(60);
        // After 60 more ticks the bear is no longer watched, so re-adding it sticks.
        Host.level().addEntity(bear);
        Host.ticks(1);
        assertSame(bear, Host.level().m_6815_(id), "no longer watched after 3 s");
    }
}
