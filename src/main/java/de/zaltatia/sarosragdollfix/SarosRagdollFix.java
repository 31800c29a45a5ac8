package de.zaltatia.sarosragdollfix;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

/**
 * Mod entry point; registers the client config.
 */
@Mod(SarosRagdollFix.MODID)
public class SarosRagdollFix {
    public static final String MODID = "saros_ragdoll_fix";
    public static final Logger LOG = LogUtils.getLogger();

    public SarosRagdollFix() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, FixConfig.SPEC);
    }
}
