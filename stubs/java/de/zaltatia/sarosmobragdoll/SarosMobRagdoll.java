// Stand-in for the ragdoll mod's main class: ticks the ragdolls each client tick, clears them when the level goes.
package de.zaltatia.sarosmobragdoll;

import de.zaltatia.sarosmobragdoll.client.ClientRagdollManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("sarosmobragdoll")
public class SarosMobRagdoll {

    public SarosMobRagdoll() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) ClientRagdollManager.get().tick(level);
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        ClientRagdollManager.get().clear();
    }
}
