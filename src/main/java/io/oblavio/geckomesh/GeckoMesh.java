/*
 * Forge entry point whose constructor logs a greeting, then runs the shared initialisation.
 */
package io.oblavio.geckomesh;

import net.minecraftforge.fml.common.Mod;

@Mod(Constants.MOD_ID)
public class GeckoMesh {
    public GeckoMesh() {
        Constants.LOG.info("Hello Forge world!");

        CommonClass.init();
    }
}
