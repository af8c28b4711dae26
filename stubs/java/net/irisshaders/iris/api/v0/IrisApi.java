package net.irisshaders.iris.api.v0;

/** Stand-in for Iris's API: whether a shader pack is in use, which the player picks. */
public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    private boolean shaderPackInUse;

    private IrisApi() {
    }

    /** The API. */
    public static IrisApi getInstance() {
        return INSTANCE;
    }

    /** Whether a shader pack draws the world. */
    public boolean isShaderPackInUse() {
        return shaderPackInUse;
    }

    /** Turns the shader pack on or off, as the player does in Iris's menu. */
    public void setShaderPackInUse(boolean shaderPackInUse) {
        this.shaderPackInUse = shaderPackInUse;
    }
}
