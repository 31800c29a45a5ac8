// Stand-in for the ragdoll mod's MobSkeleton: the bones of a mob type, how to draw them, or one rigid box.
package de.zaltatia.sarosmobragdoll.client.skeleton;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class MobSkeleton {
    public final boolean rigid;
    public final List<Bone> bones;
    public final int rootIndex;
    public final ResourceLocation texture;
    public final Entity dummy;
    public final EntityRenderer<? super Entity> renderer;
    public final List<SkeletonLayer> layers;
    /** The bones' parts (identity set): children in it are drawn as their own bone. */
    public final Set<ModelPart> boneParts;

    public MobSkeleton(boolean rigid, List<Bone> bones, int rootIndex, ResourceLocation texture,
                       Entity dummy, EntityRenderer<? super Entity> renderer, List<SkeletonLayer> layers) {
        this.rigid = rigid;
        this.bones = bones;
        this.rootIndex = rootIndex;
        this.texture = texture;
        this.dummy = dummy;
        this.renderer = renderer;
        this.layers = layers;
        Set<ModelPart> parts = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Bone b : bones) {
            if (b.part != null) parts.add(b.part);
        }
        this.boneParts = parts;
    }
}
