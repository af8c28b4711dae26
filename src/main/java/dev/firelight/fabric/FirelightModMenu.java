package dev.firelight.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.firelight.client.gui.FirelightSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Mod Menu hook — opens the Firelight settings from the mod list. */
public final class FirelightModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // A new screen is built on each open, so its widgets show the config as it stands then.
        // The game options come from the running client.
        return parent -> new FirelightSettingsScreen(parent, Minecraft.getInstance().options);
    }
}
