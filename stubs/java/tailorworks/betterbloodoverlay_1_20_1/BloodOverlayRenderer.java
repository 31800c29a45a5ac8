// Stand-in for Better Blood Overlay's BloodOverlayRenderer: a wound's opacity from its age.
package tailorworks.betterbloodoverlay_1_20_1;

public final class BloodOverlayRenderer {
    /** ticks a wound stays visible, and ticks it takes to appear */
    public static final long LIFETIME = 1200, FADE_IN = 10;

    private BloodOverlayRenderer() {}

    /** 1 when new, falling to 0 at the end of the wound's lifetime */
    public static float computeAlpha(WoundStore.ClientWound wound, long gameTime) {
        return clamp(1f - (gameTime - wound.createdAt) / (float) LIFETIME);
    }

    /** rises from 0 to 1 over the wound's first ticks */
    public static float fadeIn(WoundStore.ClientWound wound, long gameTime) {
        return clamp((gameTime - wound.createdAt) / (float) FADE_IN);
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
