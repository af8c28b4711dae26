package dev.firelight.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FirelightConfigTest {
    @TempDir
    Path dir;

    @Test
    void missingOrBrokenFileGivesDefaults() throws Exception {
        FirelightConfig missing = FirelightConfig.load(dir.resolve("none.json"));
        assertTrue(missing.enabled() && missing.torches() && missing.entities());
        assertEquals(1.0f, missing.strength());
        Path broken = Files.writeString(dir.resolve("broken.json"), "{\"strength\": [");
        assertEquals(1.0f, FirelightConfig.load(broken).strength());
    }

    @Test
    void savedChangeLoadsBackAndResetRestoresDefaults() {
        Path file = dir.resolve("config/firelight.json");
        FirelightConfig config = new FirelightConfig();
        config.setStrength(3.5f);
        config.setFurnaces(false);
        config.saveQuietly(file);
        FirelightConfig loaded = FirelightConfig.load(file);
        // Kept as read, out of the slider's range included.
        assertEquals(3.5f, loaded.strength());
        assertFalse(loaded.furnaces());
        loaded.resetToDefaults();
        assertEquals(1.0f, loaded.strength());
        assertTrue(loaded.furnaces());
    }
}
