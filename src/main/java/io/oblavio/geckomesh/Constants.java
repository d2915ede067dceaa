package io.oblavio.geckomesh;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {

    // The id must be the same as that of a mod involved.
    public static final String MOD_ID = "geckomesh";
    // The name of the mod, it can be different from mod ID.
    public static final String MOD_NAME = "GeckoMesh";

    /**
     * The logger is named after MOD_NAME, so log lines carry the display name.
     */
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
}
