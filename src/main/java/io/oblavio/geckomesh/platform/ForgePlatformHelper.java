/*
 * Answers IPlatformHelper's queries on Forge: a fixed platform name, whether an id is in Forge's
 * ModList, and development mode as the loader's production flag negated.
 */
package io.oblavio.geckomesh.platform;

import io.oblavio.geckomesh.platform.services.IPlatformHelper;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;

public class ForgePlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Forge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return !FMLLoader.isProduction();
    }
}
