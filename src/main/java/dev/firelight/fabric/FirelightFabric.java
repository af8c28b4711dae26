/*
 * Fabric client entry point that passes the loader's config directory to FirelightClient.init when
 * the client initializes.
 */
package dev.firelight.fabric;

import dev.firelight.client.FirelightClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/** Fabric entrypoint — hands Firelight the config directory. */
public final class FirelightFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        FirelightClient.init(FabricLoader.getInstance().getConfigDir());
    }
}
