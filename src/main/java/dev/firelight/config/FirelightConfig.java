package dev.firelight.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.firelight.client.FirelightClient;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** The player's Firelight settings, kept as JSON in firelight.json. */
public final class FirelightConfig {
    private static final Logger LOGGER = LogManager.getLogger(FirelightClient.MOD_ID);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private boolean enabled = true;
    private float strength = 1.0f;
    private boolean torches = true;
    private boolean lanterns = true;
    private boolean candles = true;
    private boolean fires = true;
    private boolean furnaces = true;
    private boolean entities = true;

    /**
     * Reads the file. A missing, unreadable or broken file gives the defaults, so a bad edit never
     * stops the game; fields the file lacks keep their defaults.
     */
    public static FirelightConfig load(Path path) {
        if (!Files.exists(path)) {
            return new FirelightConfig();
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            FirelightConfig config = GSON.fromJson(reader, FirelightConfig.class);
            // An empty file reads as null.
            return config != null ? config : new FirelightConfig();
        } catch (IOException | JsonParseException e) {
            LOGGER.warn("Firelight could not read {}; using the defaults", path, e);
            return new FirelightConfig();
        }
    }

    /** Writes the file, creating its folder; a failure is logged, never thrown. */
    public void saveQuietly(Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this));
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Firelight could not save {}", path, e);
        }
    }

    /** Puts every setting back to its default. */
    public void resetToDefaults() {
        FirelightConfig defaults = new FirelightConfig();
        enabled = defaults.enabled;
        strength = defaults.strength;
        torches = defaults.torches;
        lanterns = defaults.lanterns;
        candles = defaults.candles;
        fires = defaults.fires;
        furnaces = defaults.furnaces;
        entities = defaults.entities;
    }

    /** Whether Firelight runs at all. */
    public boolean enabled() {
        return enabled;
    }

    /** Turns Firelight on or off. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The flicker strength as a fraction, 1 for 100 %; kept as the file gives it. */
    public float strength() {
        return strength;
    }

    /** Sets the flicker strength as a fraction. */
    public void setStrength(float strength) {
        this.strength = strength;
    }

    /** Whether torches flicker. */
    public boolean torches() {
        return torches;
    }

    /** Turns torch flicker on or off. */
    public void setTorches(boolean torches) {
        this.torches = torches;
    }

    /** Whether lanterns flicker. */
    public boolean lanterns() {
        return lanterns;
    }

    /** Turns lantern flicker on or off. */
    public void setLanterns(boolean lanterns) {
        this.lanterns = lanterns;
    }

    /** Whether candles flicker. */
    public boolean candles() {
        return candles;
    }

    /** Turns candle flicker on or off. */
    public void setCandles(boolean candles) {
        this.candles = candles;
    }

    /** Whether campfires and fire flicker. */
    public boolean fires() {
        return fires;
    }

    /** Turns campfire and fire flicker on or off. */
    public void setFires(boolean fires) {
        this.fires = fires;
    }

    /** Whether lit furnaces flicker. */
    public boolean furnaces() {
        return furnaces;
    }

    /** Turns furnace flicker on or off. */
    public void setFurnaces(boolean furnaces) {
        this.furnaces = furnaces;
    }

    /** Whether lights held by players and mobs flicker. */
    public boolean entities() {
        return entities;
    }

    /** Turns the flicker of held lights on or off. */
    public void setEntities(boolean entities) {
        this.entities = entities;
    }
}
