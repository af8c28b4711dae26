package me.jellysquid.mods.sodium.client.gl.shader;

import org.lwjgl.opengl.GL20;

/** Stand-in for Sodium's GlProgram: a linked program that Sodium binds before it draws terrain. */
public class GlProgram {
    private final int handle;

    /** Wraps a linked program. */
    public GlProgram(int handle) {
        this.handle = handle;
    }

    /** Makes the program current. */
    public void bind() {
        GL20.glUseProgram(handle);
    }
}
