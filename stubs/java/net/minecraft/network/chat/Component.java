package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft's text component: plain or translated text. Keys resolve from each
 * assets/&lt;namespace&gt;/lang/en_us.json on the classpath.
 */
public final class Component {
    private static Map<String, String> language;
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    /** No text. */
    public static Component empty() {
        return literal("");
    }

    /** Text shown as it is. */
    public static Component literal(String text) {
        return new Component(text, null);
    }

    /** Text looked up by key, with %s arguments that may be components themselves. */
    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** The text as the player reads it. */
    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(language().getOrDefault(text, text), shown);
    }

    /**
     * The game's components print a debug form here; this one prints the displayed text.
     */
    @Override
    public String toString() {
        return getString();
    }

    /**
     * Unlike the game, which loads the chosen language through its resources, this reads only
     * en_us.json files from the classpath, once.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL assets : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        for (Path file : namespaces.map(n -> n.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                            try (Reader reader = Files.newBufferedReader(file)) {
                                language.putAll(new Gson().<Map<String, String>>fromJson(reader, Map.class));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("cannot read the language files", e);
            }
        }
        return language;
    }
}
