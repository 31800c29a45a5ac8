// Stand-in for Blaze3D's NativeImage: ABGR pixels, PNG via javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private final Format format;
    private final int width, height;
    private int[] pixels;

    /**
     * The useCalloc flag is ignored here: a Java array always starts zeroed, while the game's
     * NativeImage leaves memory uninitialised when the flag is false.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(Format.RGBA, img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) out.m_84988_(x, y, swapRedBlue(img.getRGB(x, y)));
        }
        return out;
    }

    /** ARGB to ABGR and back. */
    private static int swapRedBlue(int c) { return c & 0xFF00FF00 | c >> 16 & 0xFF | (c & 0xFF) << 16; }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("Outside the image: " + x + "," + y);
        return y * width + x;
    }

    public Format m_85102_() { return format; }

    public int m_84982_() { return width; }

    public int m_85084_() { return height; }

    public int m_84985_(int x, int y) { return pixels[index(x, y)]; }

    public void m_84988_(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }

    public void m_85054_(NativeImage src) {
        if (src.format != format) throw new UnsupportedOperationException("Image formats don't match.");
        // Copies the flat pixel arrays even when the widths differ; in that case the game's
        // copyFrom copies row by row instead.
        System.arraycopy(src.pixels, 0, pixels, 0, Math.min(pixels.length, src.pixels.length));
    }

    public void writeToFile(Path file) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) img.setRGB(x, y, swapRedBlue(m_84985_(x, y)));
        }
        ImageIO.write(img, "png", file.toFile());
    }

    @Override public void close() { pixels = null; }

    public boolean isClosed() { return pixels == null; }
}
