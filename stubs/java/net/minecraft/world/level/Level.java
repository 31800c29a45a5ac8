// Stand-in for Minecraft's Level: the base of ClientLevel.
package net.minecraft.world.level;

public abstract class Level implements LevelAccessor {
}
