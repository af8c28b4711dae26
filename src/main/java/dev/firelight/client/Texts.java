package dev.firelight.client;

import net.minecraft.network.chat.Component;

/** Text components behind one signature each. */
public final class Texts {
    private Texts() {
    }

    /** An empty text. */
    public static Component empty() {
        return Component.empty();
    }

    /** A text shown as it is. */
    public static Component literal(String text) {
        return Component.literal(text);
    }

    /** A text looked up by key in the language files, with its arguments. */
    public static Component translatable(String key, Object... args) {
        return Component.translatable(key, args);
    }
}
