package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Fabric Loader's API: the config folder, the installed mods and their entrypoints.
 * The game folder is the fabric.gameDir system property, run/ by default.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> mods = ConcurrentHashMap.newKeySet();
    private final Map<String, List<Object>> entrypoints = new HashMap<>();

    private FabricLoader() {
    }

    /** The loader. */
    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Where mods keep their settings. */
    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", "run"), "config");
    }

    /** Whether a mod with this id is installed. */
    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    /** Installs a mod by id, as a player drops it into the mods folder. */
    public void addMod(String id) {
        mods.add(id);
    }

    /** The entrypoints of a kind, such as client or modmenu, that are of the given type. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return entrypoints.getOrDefault(key, List.of()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The launcher's part: the mods found and their entrypoints, as a game starts. */
    public synchronized void start(Set<String> ids, Map<String, List<Object>> points) {
        mods.clear();
        mods.addAll(ids);
        entrypoints.clear();
        entrypoints.putAll(points);
    }
}
