// Stand-in for the ragdoll mod's SkeletonLayer: one render type a render layer draws the parts with again.
package de.zaltatia.sarosmobragdoll.client.skeleton;

import net.minecraft.client.renderer.RenderType;

public class SkeletonLayer {
    public final RenderType renderType;

    public SkeletonLayer(RenderType renderType) {
        this.renderType = renderType;
    }
}
