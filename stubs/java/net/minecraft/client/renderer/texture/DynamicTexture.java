// Stand-in for Minecraft's DynamicTexture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import javax.annotation.Nullable;

/**
 * Keeps the pixels only, while Minecraft's version also uploads them to the GPU.
 */
public class DynamicTexture implements AutoCloseable {
    @Nullable private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    @Nullable public NativeImage m_117991_() { return pixels; }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
