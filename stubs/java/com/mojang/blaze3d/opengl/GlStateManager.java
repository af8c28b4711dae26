package com.mojang.blaze3d.opengl;

import org.lwjgl.opengl.GL20;

/** Stand-in for the game's GL state manager: each call goes straight to OpenGL through LWJGL. */
public final class GlStateManager {
    private GlStateManager() {
    }

    /** Makes a program current. */
    public static void _glUseProgram(int program) {
        GL20.glUseProgram(program);
    }

    /** Creates a program. */
    public static int glCreateProgram() {
        return GL20.glCreateProgram();
    }

    /** Links a program. */
    public static void glLinkProgram(int program) {
        GL20.glLinkProgram(program);
    }

    /** Deletes a program. */
    public static void glDeleteProgram(int program) {
        GL20.glDeleteProgram(program);
    }

    /** Creates a shader of a type such as GL_VERTEX_SHADER. */
    public static int glCreateShader(int type) {
        return GL20.glCreateShader(type);
    }

    /** Gives a shader its source. */
    public static void glShaderSource(int shader, String source) {
        GL20.glShaderSource(shader, source);
    }

    /** Compiles a shader. */
    public static void glCompileShader(int shader) {
        GL20.glCompileShader(shader);
    }

    /** Attaches a shader to a program. */
    public static void glAttachShader(int program, int shader) {
        GL20.glAttachShader(program, shader);
    }
}
