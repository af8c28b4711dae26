/*
 * Builds the Firelight options screen. addOptions lays out rows of toggles and a strength slider,
 * and each one writes straight into the shared config object from FirelightClient. removed saves
 * that config when the screen closes. Each toggle flips its setting through a getter/setter pair
 * and then relabels itself from the getter, so its label always shows what the config holds. The
 * reset button restores defaults, then opens a new copy of this screen so every widget is rebuilt
 * from the reset values.
 */
package dev.firelight.client.gui;

import dev.firelight.client.FirelightClient;
import dev.firelight.client.Texts;
import dev.firelight.config.FirelightConfig;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The Firelight settings screen. Changes go straight to the config, and {@link #removed} saves it
 * when the screen closes.
 */
public final class FirelightSettingsScreen extends FirelightOptionsScreen {
    /**
     * Strength slider from 10% to 300% in 5% steps, seeded on the rounded percent of the config
     * value.
     */
    private static final class StrengthSlider extends AbstractSliderButton {
        /**
         * Bounds and snap step are in whole percent, while the config holds a fraction, so 100
         * here means 1.0f.
         */
        private static final int MIN = 10;
        private static final int MAX = 300;
        private static final int STEP = 5;
        private final Consumer<Float> onChange;

        StrengthSlider(float initial, Consumer<Float> onChange) {
            // The handle position is the rounded percent mapped onto 0..1; an initial 1.0f seeds
            // (100 - 10) / 290 ≈ 0.31.
            super(0, 0, WIDTH, HEIGHT, Texts.empty(), (Math.round(initial * 100f) - MIN) / (double) (MAX - MIN));
            this.onChange = onChange;
            // The super constructor gets an empty message, so the label is filled in here from the
            // seeded position.
            updateMessage();
        }

        private int percent() {
            // Maps the position back to percent, then snaps and clamps it: position 0.52 gives 10
            // + round(150.8) = 161, which rounds to 32 steps, so 160.
            int raw = MIN + (int) Math.round(value * (MAX - MIN));
            return Math.max(MIN, Math.min(MAX, Math.round(raw / (float) STEP) * STEP));
        }

        @Override
        protected void updateMessage() {
            setMessage(valueLabel("firelight.options.strength", percentText(percent())));
        }

        @Override
        protected void applyValue() {
            // Without reseating the value, the handle would rest between snaps while the label and
            // config show the snapped percent.
            int percent = percent();
            value = (percent - MIN) / (double) (MAX - MIN); // seat the handle on the snap
            // The config gets a fraction, so 160 percent is passed as 1.6f.
            onChange.accept(percent / 100f);
        }
    }

    /**
     * The slider and every button share this size.
     */
    private static final int WIDTH = 150;
    private static final int HEIGHT = 20;

    public FirelightSettingsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Texts.translatable("firelight.options.title"));
    }

    @Override
    protected void addOptions() {
        // Every getter and setter below is bound to this one config instance, which removed later
        // saves.
        FirelightConfig config = FirelightClient.config();
        addRow(toggle("firelight.options.enabled", config::enabled, config::setEnabled),
                tooltip(new StrengthSlider(config.strength(), config::setStrength),
                        Texts.translatable("firelight.options.strength.tooltip")));
        addRow(toggle("firelight.options.torches", config::torches, config::setTorches),
                toggle("firelight.options.lanterns", config::lanterns, config::setLanterns));
        addRow(toggle("firelight.options.candles", config::candles, config::setCandles),
                toggle("firelight.options.fires", config::fires, config::setFires));
        addRow(toggle("firelight.options.furnaces", config::furnaces, config::setFurnaces),
                toggle("firelight.options.entities", config::entities, config::setEntities));
        addRow(resetButton(config), null);
    }

    @Override
    public void removed() {
        super.removed();
        FirelightClient.saveConfig();
    }

    private AbstractWidget resetButton(FirelightConfig config) {
        return tooltip(button(Texts.translatable("firelight.options.reset"), WIDTH, button -> {
            // Defaults go into the same config object first, so the screen opened next reads the
            // reset values when it builds its widgets.
            config.resetToDefaults();
            ScreenOpener.open(minecraft, new FirelightSettingsScreen(lastScreen, options));
        }), Texts.translatable("firelight.options.reset.tooltip"));
    }

    private AbstractWidget toggle(String key, BooleanSupplier getter, Consumer<Boolean> setter) {
        return tooltip(button(toggleLabel(key, getter.getAsBoolean()), WIDTH, button -> {
            // The current value is read at click time rather than captured when the button is
            // built, so a change made elsewhere is not overwritten with a stale value.
            setter.accept(!getter.getAsBoolean());
            button.setMessage(toggleLabel(key, getter.getAsBoolean()));
        }), Texts.translatable(key + ".tooltip"));
    }

    /**
     * For example, 160 becomes "160%".
     */
    private static Component percentText(int value) {
        return Texts.literal(value + "%");
    }

    private static Component valueLabel(String key, Component value) {
        // The vanilla "Label: value" format.
        return Texts.translatable("options.generic_value", Texts.translatable(key), value);
    }

    private static Component toggleLabel(String key, boolean on) {
        // The on/off word is filled into the same "Label: value" format that the slider uses.
        return valueLabel(key, Texts.translatable(on ? "options.on" : "options.off"));
    }
}
