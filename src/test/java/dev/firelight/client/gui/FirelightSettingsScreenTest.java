package dev.firelight.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.firelight.InGame;
import dev.firelight.client.FirelightClient;
import dev.firelight.config.FirelightConfig;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FirelightSettingsScreenTest {
    @TempDir
    Path dir;

    @Test
    void modMenuOpensTheSettingsAndClosingSavesThem() throws Exception {
        InGame.run(dir, Settings.class);
        FirelightConfig saved = FirelightConfig.load(dir.resolve("config/firelight.json"));
        assertFalse(saved.candles());
        assertEquals(1.0f, saved.strength());
    }

    static final class Settings implements Runnable {
        @Override
        public void run() {
            Minecraft mc = new Minecraft();
            Screen parent = new Screen(Component.literal("Mods")) { };
            ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
            mc.setScreen(modMenu.getModConfigScreenFactory().create(parent));
            List<AbstractWidget> widgets = mc.screen.children();
            assertEquals("Firelight", mc.screen.getTitle().getString());
            assertEquals("Torches: ON", widgets.get(2).getMessage().getString());
            assertEquals("Lit candles flicker.", widgets.get(4).getTooltip().message().getString());

            widgets.get(2).onClick(0, 0);
            assertFalse(FirelightClient.config().torches());
            assertEquals("Torches: OFF", widgets.get(2).getMessage().getString());
            // 40 % along the track is 126 %, which snaps to 125 %.
            widgets.get(1).onClick(4 + 0.4 * 142, 0);
            assertEquals(1.25f, FirelightClient.config().strength());
            assertEquals("Strength: 125%", widgets.get(1).getMessage().getString());

            Screen before = mc.screen;
            widgets.get(8).onClick(0, 0);
            assertTrue(FirelightClient.config().torches());
            assertEquals(1.0f, FirelightClient.config().strength());
            assertNotSame(before, mc.screen);
            assertEquals("Torches: ON", mc.screen.children().get(2).getMessage().getString());

            mc.screen.children().get(4).onClick(0, 0);
            mc.screen.onClose();
            assertSame(parent, mc.screen);
        }
    }
}
