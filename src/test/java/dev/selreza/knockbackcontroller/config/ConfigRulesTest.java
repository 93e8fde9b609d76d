/*
 * Each test parses a YAML string into a FileConfiguration and passes it to SettingsLoader.load, so
 * config rules are checked without a server or a file. Rejected configs show up as an
 * IllegalArgumentException from load. Loads that succeed are read back through the PluginSettings
 * and GuiSettings accessors.
 */
package dev.selreza.knockbackcontroller.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selreza.knockbackcontroller.explosion.ExplosionType;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Particle;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** SettingsLoader's validation and fallbacks, GuiSettings' value ladder, PluginSettings' lookup. */
class ConfigRulesTest {
    /**
     * No file on disk is involved; the YAML is parsed from memory.
     */
    private static PluginSettings load(String yaml) {
        FileConfiguration config = new FileConfiguration();
        config.load(new StringReader(yaml));
        return SettingsLoader.load(config);
    }

    @Test
    void missingKeysTakeTheFallbacksThatTheBundledConfigSpellsOut() {
        // Empty YAML means every value comes from the loader's fallbacks.
        PluginSettings settings = load("");
        assertTrue(settings.enabled());
        assertFalse(settings.debug());
        for (ExplosionType type : ExplosionType.values()) {
            assertEquals(1.0, settings.knockback().get(type));
            assertEquals(1.0, settings.damageMultiplier(type));
            assertTrue(settings.isTypeEnabled(type));
        }
        assertEquals(new PluginSettings.PermissionNodes("knockbackcontroller.admin", "knockbackcontroller.reload",
                "knockbackcontroller.bypass"), settings.permissions());
        assertEquals("minecraft:ui.button.click", settings.gui().feedback().clickSound());

        // The bundled file must load to settings equal to the fallbacks, so the values it writes
        // out and the defaults for keys it omits agree.
        FileConfiguration bundled = new FileConfiguration();
        bundled.load(new InputStreamReader(ConfigRulesTest.class.getClassLoader().getResourceAsStream("config.yml"), StandardCharsets.UTF_8));
        assertEquals(settings, SettingsLoader.load(bundled));
    }

    /**
     * Each string breaks one rule: a negative number, a quoted number or boolean, a world mapped
     * to a number instead of a map, an upper-case type key, a blank permission, or a ladder that
     * has a non-number, is empty, descends, repeats, goes negative, or lacks 1.0 as [0.5, 2.0]
     * does. Others are an unknown material or one that exists but is refused, a pitch or particle
     * count out of range, a huge volume, a sound key with a space and capitals, and an unknown
     * particle.
     */
    @ParameterizedTest
    @ValueSource(strings = {
            "knockback:\n  tnt: -1",
            "damage:\n  tnt: '1.5'",
            "enabled: 'true'",
            "per-world:\n  world: 0.5",
            "per-world:\n  world:\n    TNT: 0.5",
            "permissions:\n  admin: ' '",
            "gui:\n  knockback-values: [0.5, fast, 1.0]",
            "gui:\n  knockback-values: []",
            "gui:\n  knockback-values: [1.0, 0.5]",
            "gui:\n  knockback-values: [0.5, 0.5, 1.0]",
            "gui:\n  knockback-values: [-0.5, 1.0]",
            "gui:\n  knockback-values: [0.5, 2.0]",
            "gui:\n  types:\n    tnt:\n      material: NOT_A_BLOCK",
            "gui:\n  types:\n    tnt:\n      material: CAVE_AIR",
            "gui:\n  feedback:\n    pitch: 3.0",
            "gui:\n  feedback:\n    particle-count: -1",
            "gui:\n  feedback:\n    volume: 1.0e+300",
            "gui:\n  feedback:\n    click-sound: 'Bad Key!'",
            "gui:\n  feedback:\n    save-particle: SPARKS"
    })
    void oneBadValueFailsTheWholeLoad(String yaml) {
        assertThrows(IllegalArgumentException.class, () -> load(yaml));
    }

    @Test
    void soundsAndParticlesAcceptTheirOtherSpellings() {
        GuiSettings.Feedback feedback = load("gui:\n  feedback:\n    click-sound: UI_BUTTON_CLICK\n"
                + "    save-sound: Custom:Ding\n    save-particle: villager_happy\n").gui().feedback();
        // An enum-style sound name becomes a namespaced key, a mixed-case key is lower-cased, and
        // the name villager_happy resolves to HAPPY_VILLAGER.
        assertEquals("minecraft:ui.button.click", feedback.clickSound());
        assertEquals("custom:ding", feedback.saveSound());
        assertEquals(Particle.HAPPY_VILLAGER, feedback.saveParticle());
    }

    @Test
    void theValueLadderStepsToTheNextConfiguredValueAndStopsAtItsEnds() {
        // increase and decrease move to the nearest rung strictly above or below: 0.7 goes up to
        // 1.0 or down to 0.5, 1.0 goes up to 2.0 or down to 0.5, and the two ends stay where they
        // are.
        GuiSettings gui = load("gui:\n  knockback-values: [0.0, 0.5, 1.0, 2.0]").gui();
        assertEquals(1.0, gui.increase(0.7));
        assertEquals(2.0, gui.increase(1.0));
        assertEquals(2.0, gui.increase(2.0));
        assertEquals(0.5, gui.decrease(0.7));
        assertEquals(0.5, gui.decrease(1.0));
        assertEquals(0.0, gui.decrease(0.0));
    }

    @Test
    void aWorldOverrideWinsOnlyForTheTypesItLists() {
        // Only creeper is overridden in world_nether; tnt there falls back to the global 0.5, and
        // creeper in another world falls back to 1.0.
        PluginSettings settings = load("knockback:\n  tnt: 0.5\nper-world:\n  world_nether:\n    creeper: 2.0");
        assertEquals(2.0, settings.multiplier("world_nether", ExplosionType.CREEPER));
        assertEquals(0.5, settings.multiplier("world_nether", ExplosionType.TNT));
        assertEquals(1.0, settings.multiplier("world", ExplosionType.CREEPER));
    }
}
