/*
 * Wires the mod's client-side trackers into the Forge event bus: each client tick they advance
 * against the loaded level in a fixed order, and unloading a client level resets them.
 */
package de.zaltatia.sarosragdollfix;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

/**
 * Mod entry point; registers the client config and ticks and clears the trackers.
 */
@Mod(SarosRagdollFix.MODID)
public class SarosRagdollFix {
    public static final String MODID = "saros_ragdoll_fix";
    public static final Logger LOG = LogUtils.getLogger();

    public SarosRagdollFix() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, FixConfig.SPEC);
        // Registering this instance, not the class, is what lets the two non-static handlers below
        // receive events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Client ticks fire in both START and END phases, so filtering to END runs the trackers
        // once per tick; with no level loaded they are skipped.
        if (event.phase != TickEvent.Phase.END || level == null) return;
        HealthTracker.tick(level);
        VillagerTracker.tick(level);
        SleepTracker.tick(level);
        RagdollCleanup.tick(level);
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        // Levels that are not client levels leave the trackers untouched.
        if (!(event.getLevel() instanceof ClientLevel)) return;
        HealthTracker.clear();
        VillagerTracker.clear();
        SleepTracker.clear();
        RagdollCleanup.clear();
    }
}
