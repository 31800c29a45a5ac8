// Stand-in for Better Blood Overlay's BloodVisuals: the "overlay blood" setting.
package tailorworks.betterbloodoverlay_1_20_1;

public final class BloodVisuals {
    private static volatile boolean overlayBlood = true;

    private BloodVisuals() {}

    public static boolean overlayBlood() {
        return overlayBlood;
    }

    public static void setOverlayBlood(boolean on) {
        overlayBlood = on;
    }
}
