package dev.firelight.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.firelight.InGame;
import dev.firelight.client.FirelightClient;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FirelightFabricTest {
    @TempDir
    Path dir;

    @Test
    void clientEntrypointLoadsTheConfigFile() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/firelight.json"), "{\"strength\": 2.5, \"fires\": false}");
        InGame.run(dir, Start.class);
    }

    static final class Start implements Runnable {
        @Override
        public void run() {
            assertEquals(2.5f, FirelightClient.config().strength());
            assertFalse(FirelightClient.config().fires());
            assertTrue(FirelightClient.config().torches());
            assertTrue(FirelightClient.configPath().endsWith("config/firelight.json"));
        }
    }
}
