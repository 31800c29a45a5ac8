// Stand-in for Minecraft's ZombieVillager: a zombie whose villager data is synched.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerDataHolder;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.level.Level;

public class ZombieVillager extends Zombie implements VillagerDataHolder {
    private static final EntityDataAccessor<VillagerData> DATA = SynchedEntityData.defineId();

    /**
     * Keeps the defined profession, unlike Minecraft, whose constructor sets a random registered
     * profession.
     */
    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData data) {
        super.defineSynchedData(data);
        data.define(DATA, new VillagerData(VillagerType.PLAINS, VillagerProfession.f_35585_, 1));
    }

    @Override public VillagerData m_7141_() { return m_20088_().get(DATA); }

    @Override public void m_34375_(VillagerData data) { m_20088_().set(DATA, data); }
}
