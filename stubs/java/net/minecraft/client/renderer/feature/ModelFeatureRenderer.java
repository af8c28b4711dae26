package net.minecraft.client.renderer.feature;

/** Stand-in for Minecraft's model feature renderer: only its crumbling overlay type is used. */
public class ModelFeatureRenderer {
    /** The cracks drawn over a block being broken. */
    public record CrumblingOverlay(int progress) {
    }
}
