/*
 * Logs a greeting naming the mod, only when the platform reports its mod id as loaded.
 */
package io.oblavio.geckomesh;

import io.oblavio.geckomesh.platform.Services;

public class CommonClass {
    public static void init() {
        if (Services.PLATFORM.isModLoaded(Constants.MOD_ID)) {
            Constants.LOG.info("Hello to {}", Constants.MOD_NAME);
        }
    }
}
