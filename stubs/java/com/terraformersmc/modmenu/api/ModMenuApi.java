package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's entrypoint: what a mod offers in the mod list. */
public interface ModMenuApi {
    /** Builds the mod's config screen; none by default. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
