package net.fabricmc.api;

/** Stand-in for Fabric's client entrypoint. */
@FunctionalInterface
public interface ClientModInitializer {
    /** Runs once as the client starts. */
    void onInitializeClient();
}
