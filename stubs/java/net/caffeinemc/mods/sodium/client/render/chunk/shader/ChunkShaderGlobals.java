package net.caffeinemc.mods.sodium.client.render.chunk.shader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for Sodium's terrain globals: the size it creates the std140 u_Globals buffer with
 * (mat4 u_ProjectionMatrix, mat4 u_ModelViewMatrix, vec4 u_FogColor, four vec2, float
 * u_FadePeriodInv, bool u_UseRGSS) and its per-frame fill of those fields.
 */
public class ChunkShaderGlobals {
    /** The block, as Sodium uploads it after each update. */
    public final ByteBuffer buffer = ByteBuffer.allocateDirect(size()).order(ByteOrder.nativeOrder());

    private static int size() {
        return 184;
    }

    /** Writes this frame's fields: the two matrices, column by column, then fog, texel and fade values. */
    public void update(float[] projection, float[] modelView, float[] fogColor, float fadePeriodInv) {
        buffer.clear();
        for (int i = 0; i < 16; i++) {
            buffer.putFloat(i * 4, projection[i]).putFloat(64 + i * 4, modelView[i]);
        }
        for (int i = 0; i < 4; i++) {
            buffer.putFloat(128 + i * 4, fogColor[i]);
        }
        // The four vec2 (fog ranges, texel size, coordinate shrink) stay zero here.
        buffer.putFloat(176, fadePeriodInv).putInt(180, 0);
    }
}
