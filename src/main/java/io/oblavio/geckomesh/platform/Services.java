package io.oblavio.geckomesh.platform;

import io.oblavio.geckomesh.platform.services.IPlatformHelper;

import java.util.ServiceLoader;

public class Services {
    // The helper registered in META-INF/services for the platform the mod runs on.
    public static final IPlatformHelper PLATFORM = ServiceLoader.load(IPlatformHelper.class).findFirst().orElseThrow();
}
