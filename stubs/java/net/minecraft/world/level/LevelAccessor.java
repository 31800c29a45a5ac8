// Stand-in for Minecraft's LevelAccessor: a marker.
package net.minecraft.world.level;

public interface LevelAccessor {
}
