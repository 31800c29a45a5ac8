// Stand-in for Minecraft's client class: its level, managers and events.
package net.minecraft.client;

import java.nio.file.Path;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

public class Minecraft {
    private static volatile Minecraft instance;

    @Nullable public ClientLevel f_91073_;
    private final ResourceManager resources;
    private final EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
    private final TextureManager textures = new TextureManager();

    public Minecraft(@Nullable Path resources) {
        Bootstrap.bootStrap();
        this.resources = new ResourceManager(resources);
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public ResourceManager m_91098_() { return resources; }

    public EntityRenderDispatcher m_91290_() { return dispatcher; }

    public TextureManager m_91097_() { return textures; }

    public void setLevel(@Nullable ClientLevel level) {
        ClientLevel old = f_91073_;
        if (old != null && old != level) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(old));
        f_91073_ = level;
    }

    /**
     * Ticks only the level between the start and end client tick events, unlike Minecraft, whose
     * tick also runs screens, sound, the renderer and much more.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
