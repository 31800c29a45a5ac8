/*
 * Accessor interface that lets other code read the private skeleton of a ClientMobRagdoll by
 * casting the ragdoll to this type.
 */
package de.zaltatia.sarosragdollfix.mixin;

import de.zaltatia.sarosmobragdoll.client.ClientMobRagdoll;
import de.zaltatia.sarosmobragdoll.client.skeleton.MobSkeleton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the {@link MobSkeleton} of a {@link ClientMobRagdoll}. */
@Mixin(value = ClientMobRagdoll.class, remap = false)
public interface ClientMobRagdollAccessor {
    @Accessor("skeleton")
    MobSkeleton saros_fix$getSkeleton();
}
