// Stand-in for Minecraft's CubeDeformation: growth of a drawn box.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    final float grow;

    public CubeDeformation(float grow) { this.grow = grow; }
}
