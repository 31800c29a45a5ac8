// Stand-in for Better Blood Overlay's BloodRenderType: the render type wounds are drawn with.
package tailorworks.betterbloodoverlay_1_20_1;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class BloodRenderType {
    private BloodRenderType() {}

    public static RenderType woundOverlay(ResourceLocation texture) {
        return RenderType.create("blood_wound_overlay", texture);
    }
}
