// Stand-in for Minecraft's DyeColor: the 16 colours.
package net.minecraft.world.item;

import java.util.Locale;

import javax.annotation.Nullable;

public enum DyeColor {
    WHITE(0xF9FFFE), ORANGE(0xF9801D), MAGENTA(0xC74EBD), LIGHT_BLUE(0x3AB3DA), YELLOW(0xFED83D),
    LIME(0x80C71F), PINK(0xF38BAA), GRAY(0x474F52), LIGHT_GRAY(0x9D9D97), CYAN(0x169C9C),
    PURPLE(0x8932B8), BLUE(0x3C44AA), BROWN(0x835432), GREEN(0x5E7C16), RED(0xB02E26), BLACK(0x1D1D21);

    private final int rgb;

    DyeColor(int rgb) { this.rgb = rgb; }

    /**
     * Allocates a fresh array on each call, where the game returns one array fixed for each
     * colour.
     */
    public float[] m_41068_() {
        return new float[]{(rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f, (rgb & 255) / 255f};
    }

    @Nullable
    public static DyeColor byName(String name) {
        for (DyeColor c : values()) {
            if (c.name().toLowerCase(Locale.ROOT).equals(name)) return c;
        }
        return null;
    }
}
