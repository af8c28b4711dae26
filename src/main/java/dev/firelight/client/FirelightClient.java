package dev.firelight.client;

import dev.firelight.config.FirelightConfig;

import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class FirelightClient {
    public static final String MOD_ID = "firelight";

    private static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    /**
     * Holds defaults until init replaces it, so reads before init still get a config.
     */
    private static FirelightConfig config = new FirelightConfig();
    /**
     * Null until init runs.
     */
    private static Path configPath;
    private static boolean failed;

    private FirelightClient() {
    }

    /** Loads the config from the given config directory. */
    public static void init(Path configDir) {
        configPath = configDir.resolve("firelight.json");
        config = FirelightConfig.load(configPath);
    }

    public static FirelightConfig config() {
        return config;
    }

    public static Path configPath() {
        return configPath;
    }

    public static void saveConfig() {
        config.saveQuietly(configPath);
    }

    /**
     * Whether the relight should run at all. It is off while the user has disabled it, and off for
     * the rest of the session after a failure.
     */
    public static boolean active() {
        return !failed && config.enabled();
    }

    /** Disables Firelight for the rest of the session. Called when an internal error is caught. */
    public static void fail(Throwable e) {
        // Only the first failure is logged, and failed is never reset, so later errors stay
        // silent.
        if (!failed) {
            failed = true;
            LOGGER.error("Firelight hit an error and turned itself off for this session", e);
        }
    }
}
