// Stand-in for Forge's launcher side: tells Mixin that this is the client, so `client` mixins apply.
package net.minecraftforge.fml.loading;

import java.util.Collection;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

public class ClientSideAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    public void init() {}
    public String getSideName() { return "CLIENT"; }
    public Collection<IContainerHandle> getMixinContainers() { return null; }
}
