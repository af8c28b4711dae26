/*
 * Holds one compile-time flag, RAW_UNIFORMS, set to false; the class cannot be instantiated.
 */
package dev.firelight.client;

public final class Backend {
    public static final boolean RAW_UNIFORMS = false;

    private Backend() {
    }
}
