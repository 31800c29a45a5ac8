// Stand-in for the ragdoll mod's ModelPartAccess: reads a ModelPart's cubes and children.
package de.zaltatia.sarosmobragdoll.client.skeleton;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public final class ModelPartAccess {
    private ModelPartAccess() {}

    public static List<ModelPart.Cube> cubes(ModelPart part) {
        return part.cubes;
    }

    public static Map<String, ModelPart> children(ModelPart part) {
        return part.children;
    }
}
