/*
 * Runs the plug-in end to end through TestServer and checks the printed text, the resulting
 * settings and the config.yml on disk. Each test starts from a fresh temporary plugins folder, and
 * most use a Paper 1.21.4 server. A test can seed config.yml before start, or edit it with
 * replaceInConfig and then reload. Players act through "as <name>" lines, so their replies carry a
 * "[name]" prefix. Menus are read with view and pressed with click by slot number, and animated
 * titles only advance when ticks are run.
 */
package dev.selreza.knockbackcontroller;

import static dev.selreza.knockbackcontroller.explosion.ExplosionType.CREEPER;
import static dev.selreza.knockbackcontroller.explosion.ExplosionType.END_CRYSTAL;
import static dev.selreza.knockbackcontroller.explosion.ExplosionType.RESPAWN_ANCHOR;
import static dev.selreza.knockbackcontroller.explosion.ExplosionType.TNT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selreza.knockbackcontroller.config.PluginSettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** One test for each job in JOBS.md, run on the stand-in server as an admin would run it. */
class JobsTest {
    /**
     * JUnit makes a new directory for each test, so no config.yml, export or backup carries over
     * from one test to the next.
     */
    @TempDir
    Path folder;

    /**
     * Starts on whatever config.yml the folder holds, or the bundled one when there is none; the
     * start-up log is thrown away.
     */
    private TestServer started() {
        TestServer paper = TestServer.paper(folder);
        paper.start();
        return paper;
    }

    /** An admin named Steve with the main menu open. */
    private TestServer withMenuOpen() {
        TestServer paper = started();
        paper.admin("Steve");
        paper.run("as Steve knockbackcontroller");
        return paper;
    }

    /**
     * Every part is checked against the same text, and the failure names the first part missing;
     * the message lambda is only built when an assertion fails.
     */
    private static void assertContains(String text, String... parts) {
        for (String part : parts) assertTrue(text.contains(part), () -> "Missing \"" + part + "\" in:\n" + text);
    }

    /**
     * This is the classpath resource the plug-in writes on first start, so comparing it with the
     * file on disk must match byte for byte.
     */
    private static String bundledConfig() throws IOException {
        try (InputStream bundled = JobsTest.class.getClassLoader().getResourceAsStream("config.yml")) {
            return new String(bundled.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void startWritesTheBundledConfigLoadsItAndRegistersTheCommand() throws IOException {
        // An empty folder gets the bundled file unchanged, so no upgrade message appears and the
        // command is registered.
        TestServer paper = TestServer.paper(folder);
        String log = paper.start();
        assertContains(log, "[INFO] [KnockbackController] Configuration loaded.");
        assertFalse(log.contains("upgraded config.yml"), log);
        assertEquals(bundledConfig(), paper.readConfig());
        assertContains(paper.run("knockbackcontroller version"), "Knockback Controller ");
    }

    @Test
    void anInvalidConfigStopsTheEnable() {
        TestServer paper = TestServer.paper(folder);
        // A negative tnt knockback fails validation; enabling stops, the command is never
        // registered, and the console calls it unknown.
        paper.writeConfig("config-version: 2\nknockback:\n  tnt: -1\n");
        assertContains(paper.start(), "knockback.tnt must be finite and non-negative", "Cannot enable with an invalid config.yml");
        assertContains(paper.run("knockbackcontroller info"), "Unknown command");
    }

    @Test
    void startUpgradesALegacyConfigOnce() {
        TestServer paper = TestServer.paper(folder);
        // Unlike every other seeded file, this one has no config-version key, and its tnt damage
        // of 0.3 must survive the upgrade.
        paper.writeConfig("""
                damage:
                  tnt: 0.3
                per-world:
                  world:
                    end-crystal: 0.6
                  world_nether:
                    respawn-anchor: 0.7
                  world_the_end:
                    end-crystal: 1.0
                    tnt: 0.5
                """);
        assertContains(paper.start(), "Removed legacy sample world overrides, added damage defaults, and upgraded config.yml.");
        PluginSettings settings = paper.plugin.getSettings();
        // Only the exact sample values go; the world they leave empty goes with them.
        assertEquals(Map.of("world_nether", Map.of(RESPAWN_ANCHOR, 0.7), "world_the_end", Map.of(TNT, 0.5)), settings.perWorld());
        assertEquals(0.3, settings.damageMultiplier(TNT));
        // The rewritten file gains config-version 2 and the added damage defaults, creeper's among
        // them.
        assertContains(paper.readConfig(), "config-version: 2", "creeper: 1.0");
        // A second start on the same folder finds the upgraded file and does not upgrade it again.
        assertFalse(TestServer.paper(folder).start().contains("upgraded"));
    }

    @Test
    void theCommandAloneOpensTheMenuForAdminsOnly() {
        TestServer paper = started();
        // The bare command from the console is refused, because only a player can open the menu.
        assertContains(paper.run("knockbackcontroller"), "The Knockback Controller GUI can only be opened by a player.");
        paper.run("join Alex");
        assertContains(paper.run("as Alex knockbackcontroller"), "[Alex] You do not have permission.");
        // A refused player has no inventory open, while the admin's menu opens on the first title
        // frame.
        assertContains(paper.run("view Alex"), "Alex has no menu open");
        paper.admin("Steve");
        paper.run("as Steve knockbackcontroller");
        assertContains(paper.run("view Steve"), "Menu: ▰▱▱ 💥 Knockback Controller");
    }

    @Test
    void reloadTakesEitherNodeAndABrokenFileKeepsThePreviousSettings() {
        TestServer paper = started();
        paper.run("join Alex");
        assertContains(paper.run("as Alex knockbackcontroller reload"), "[Alex] You do not have permission.");
        // The reload node alone is enough to reload; Steve reloads later through the admin node,
        // which also covers reload.
        paper.run("perm Alex knockbackcontroller.reload");
        paper.replaceInConfig("knockback:\n  end-crystal: 1.0", "knockback:\n  end-crystal: 0.5");
        assertContains(paper.run("as Alex knockbackcontroller reload"), "[Alex] Knockback Controller reloaded.");
        assertEquals(0.5, paper.plugin.getSettings().knockback().get(END_CRYSTAL));
        // A value that is not a number fails validation, so the 0.5 loaded before stays active.
        paper.replaceInConfig("end-crystal: 0.5", "end-crystal: strong");
        paper.admin("Steve");
        assertContains(paper.run("as Steve knockbackcontroller reload"), "[Steve] Reload failed; the previous settings remain active.");
        assertEquals(0.5, paper.plugin.getSettings().knockback().get(END_CRYSTAL));
        // A YAML syntax error fails the same way, and the file is left as the admin wrote it.
        paper.replaceInConfig("end-crystal: strong", "end-crystal: 0.7\n\t");
        // YAML does not allow tabs for indentation, so this edit makes the file unparsable; its
        // text is saved to show that a failed reload does not rewrite it.
        String broken = paper.readConfig();
        assertContains(paper.run("as Steve knockbackcontroller reload"), "[Steve] Reload failed; the previous settings remain active.");
        assertEquals(0.5, paper.plugin.getSettings().knockback().get(END_CRYSTAL));
        assertEquals(broken, paper.readConfig());
    }

    @Test
    void versionPrintsThePluginYmlVersionToAnyone() {
        TestServer paper = started();
        String version = paper.plugin.getDescription().getVersion();
        // The version is read from plugin.yml and must be three numbers separated by dots.
        assertTrue(version.matches("\\d+\\.\\d+\\.\\d+"), version);
        // Alex holds no plug-in permission, yet version still answers.
        paper.run("join Alex");
        assertContains(paper.run("as Alex knockbackcontroller version"), "[Alex] Knockback Controller " + version);
    }

    @Test
    void infoShowsGlobalValuesToTheConsoleAndTheWorldsOverridesToAPlayer() {
        TestServer paper = TestServer.paper(folder);
        // Global tnt knockback 0.5 and damage 2.0, plus a world_nether tnt knockback override of
        // 0.25 and no damage override.
        paper.writeConfig("config-version: 2\nknockback:\n  tnt: 0.5\ndamage:\n  tnt: 2.0\nper-world:\n  world_nether:\n    tnt: 0.25\n");
        paper.start();
        // The console has no world, so it sees the global values, each printed to three decimals.
        assertContains(paper.run("knockbackcontroller info"), "Knockback Controller is enabled (global values)",
                "  tnt: knockback 0.500, damage 2.000");
        paper.run("join Alex world_nether");
        assertContains(paper.run("as Alex knockbackcontroller info"), "[Alex] You do not have permission.");
        paper.run("perm Alex knockbackcontroller.admin");
        // A player sees their own world: knockback comes from the 0.25 override, and damage from
        // the global 2.0.
        assertContains(paper.run("as Alex knockbackcontroller info"), "[Alex] Knockback Controller is enabled in world_nether",
                "[Alex]   tnt: knockback 0.250, damage 2.000");
    }

    @Test
    void otherArgumentsPrintTheUsageAndCompletionFollowsPermissions() {
        TestServer paper = started();
        assertContains(paper.run("knockbackcontroller help"), "Usage: /knockbackcontroller [reload|version|info]");
        // The console is offered all three subcommands, in this order, while a player with no
        // permission gets only version.
        assertEquals("Completions: version, info, reload", paper.run("tab console knockbackcontroller ").strip());
        paper.run("join Alex");
        assertEquals("Completions: version", paper.run("tab Alex knockbackcontroller ").strip());
        paper.run("perm Alex knockbackcontroller.reload");
        // With the reload node, the prefix RE still completes to reload, so matching ignores case.
        assertEquals("Completions: reload", paper.run("tab Alex knockbackcontroller RE").strip());
    }

    @Test
    void explosionDamageIsScaledByTheTypeOfTheEntityOrTheBlockJustUsed() {
        TestServer paper = TestServer.paper(folder);
        // debug: true makes each applied scaling print a line; creeper damage is halved, bed
        // damage is zeroed and respawn-anchor damage is doubled.
        paper.writeConfig("config-version: 2\ndebug: true\ndamage:\n  creeper: 0.5\n  bed: 0.0\n  respawn-anchor: 2.0\n");
        paper.start();
        paper.run("join Steve", "join Alex world_the_end");
        // Vanilla damage 6 blocks from a power 4 blast is 9.75.
        assertContains(paper.run("explode creeper world 6 64 0"), "Steve: scaled creeper damage in world by 0.500", "Steve took 4.88 damage");
        // A wither maps to custom, which keeps its fallback of 1.0, so the full 9.75 lands.
        assertContains(paper.run("explode wither world 6 64 0"), "Steve took 9.75 damage");
        // Alex stands in world_the_end, where a used bed explodes; a damage factor of 0.0 removes
        // all of it.
        assertContains(paper.run("use Alex red_bed 3 63 0"), "Alex took 0.00 damage");
        // Using an anchor that holds one charge sets it off; only the debug line is checked here.
        assertContains(paper.run("use Alex respawn_anchor 3 63 0 1"), "Alex: scaled respawn-anchor damage in world_the_end by 2.000");
    }

    @Test
    void scalingStopsForBypassingPlayersDisabledTypesAndADisabledPlugin() {
        TestServer paper = TestServer.paper(folder);
        // Creeper knockback and damage and tnt damage are all halved, but type-enabled switches
        // tnt scaling off.
        paper.writeConfig("config-version: 2\nenabled: true\nknockback:\n  creeper: 0.5\ndamage:\n  creeper: 0.5\n  tnt: 0.5\n"
                + "type-enabled:\n  tnt: false\n");
        paper.start();
        paper.run("join Steve", "join Alex", "perm Alex knockbackcontroller.bypass");
        // Steve is scaled to 4.88, while Alex, who holds the bypass node, takes the full 9.75.
        assertContains(paper.run("explode creeper world 6 64 0"), "Steve took 4.88 damage", "Alex took 9.75 damage");
        // Alex keeps the unscaled 0.25 push away from the blast at x 6; halved, it would be
        // -0.125.
        assertEquals(-0.25, paper.server.player("Alex").getVelocity().getX(), 1.0e-9);
        // With type-enabled false, tnt damage stays at 9.75 even though damage.tnt is 0.5.
        assertContains(paper.run("explode tnt world 6 64 0"), "Steve took 9.75 damage");
        paper.replaceInConfig("enabled: true", "enabled: false");
        // After a reload with enabled false, creeper damage is no longer halved.
        paper.run("knockbackcontroller reload");
        assertContains(paper.run("explode creeper world 6 64 0"), "Steve took 9.75 damage");
    }

    @ParameterizedTest
    @CsvSource({"Paper, 1.21.4-R0.1-SNAPSHOT", "CraftBukkit, 1.20.4-R0.1-SNAPSHOT", "CraftBukkit, 1.20.2-R0.1-SNAPSHOT"})
    void explosionKnockbackIsScaledOncePerWorldOnEachPath(String name, String version) {
        // Paper 1.21.4 uses Paper's event and CraftBukkit 1.20.4 uses Bukkit's own; CraftBukkit
        // 1.20.2 has neither and falls back to velocity changes, and only that case logs the
        // fallback.
        TestServer server = new TestServer(folder, name, version);
        // custom differs, so knockback scaled without the damage's type would show.
        server.writeConfig("config-version: 2\nknockback:\n  creeper: 0.5\n  custom: 3.0\nper-world:\n  world_nether:\n    creeper: 2.0\n");
        assertEquals(version.startsWith("1.20.2"),
                server.start().contains("Using the Bukkit 1.20-1.20.3 velocity compatibility path."));
        // In the same tick, Steve in world gets creeper 0.5 and Alex in world_nether gets the
        // override 2.0; mixing up the two, or using custom 3.0, would change the results.
        server.run("join Steve", "join Alex world_nether", "explode creeper world 6 64 0", "explode creeper world_nether 6 64 0");
        server.ticks(1);
        // Steve's second blast comes a tick later and adds its own halved push to the one he
        // already has: -0.125 + -0.125 = -0.25.
        server.run("explode creeper world 6 64 0");
        // Vanilla knockback 6 blocks from a power 4 blast is 0.25; the velocity Steve had is not scaled again.
        assertEquals(-0.25, server.server.player("Steve").getVelocity().getX(), 1.0e-9);
        // 0.25 × 2.0 from the world_nether override gives 0.5, pushing toward negative x.
        assertEquals(-0.5, server.server.player("Alex").getVelocity().getX(), 1.0e-9);
    }

    @Test
    void mainMenuCardsAndButtonsWork() {
        // Slot 13 holds the TNT card and slots 39 to 43 are the footer buttons; on Paper, slot 39
        // shows TPS.
        TestServer paper = withMenuOpen();
        assertContains(paper.run("view Steve"), "13: 🧨 TNT | Current Knockback: 100% | Current Damage: 100%",
                "39: Live TPS Snapshot", "40: Plugin Version | " + paper.plugin.getDescription().getVersion(),
                "41: Reload Plugin", "42: Export Config", "43: Reset Config");
        paper.run("click Steve 13");
        assertContains(paper.run("view Steve"), "Menu: ▰▱▱ 🧨 TNT Settings");
        // Slot 45 goes back to the main menu and slot 37 turns the plug-in off, and the change is
        // saved to config.yml at once.
        paper.run("click Steve 45", "click Steve 37");
        assertFalse(paper.plugin.getSettings().enabled());
        assertContains(paper.readConfig(), "enabled: false");
        assertContains(paper.run("view Steve"), "37: Plugin Disabled");
        // Reloading from slot 41 prints the same message as the reload command.
        assertContains(paper.run("click Steve 41"), "[Steve] Knockback Controller reloaded.");

        // The second server gets its own subfolder so its plugins folder stays apart from Paper's;
        // on CraftBukkit, slot 39 shows the server name and version instead of TPS.
        TestServer bukkit = new TestServer(folder.resolve("bukkit"), "CraftBukkit", "1.20.4-R0.1-SNAPSHOT");
        bukkit.start();
        bukkit.admin("Steve");
        bukkit.run("as Steve knockbackcontroller");
        assertContains(bukkit.run("view Steve"), "39: Server Compatibility | CraftBukkit | 1.20.4-R0.1-SNAPSHOT");
    }

    @Test
    void typeMenuStepsKnockbackAndDamageAndResetsTheType() {
        TestServer paper = TestServer.paper(folder);
        // A four-step value ladder, plus world overrides for both tnt and creeper, so the reset at
        // slot 30 can be seen to drop only tnt's.
        paper.writeConfig("config-version: 2\ngui:\n  knockback-values: [0.0, 0.5, 1.0, 2.0]\n"
                + "per-world:\n  world:\n    tnt: 0.5\n    creeper: 0.5\n");
        paper.start();
        paper.admin("Steve");
        // Opens the TNT menu, then presses the knockback and damage buttons at slots 21, 19 and
        // 25; the assertions below check the results, knockback 0.5 and damage 2.0.
        paper.run("as Steve knockbackcontroller", "click Steve 13", "click Steve 21", "click Steve 19", "click Steve 19", "click Steve 25");
        PluginSettings settings = paper.plugin.getSettings();
        assertEquals(0.5, settings.knockback().get(TNT));
        assertEquals(2.0, settings.damageMultiplier(TNT));
        // Knockback shows both the global 50% and world's own 50%; decreasing damage from 2.0 goes
        // one rung down the ladder to 1.0, shown as 100%.
        assertContains(paper.run("view Steve"), "20: Current Knockback | 50% global | 50% in world", "23: Decrease Damage | Next: 100%");
        // Slots 20 and 24 report the current knockback and damage, and the values printed match
        // the ones just checked.
        assertContains(paper.run("click Steve 20", "click Steve 24"), "[Steve] 🧨 TNT knockback - 50%", "[Steve] 🧨 TNT damage - 200%");
        paper.run("click Steve 31");
        assertFalse(paper.plugin.getSettings().isTypeEnabled(TNT));
        // Reset puts all three TNT values back to their defaults and removes tnt from world's
        // overrides, while creeper's entry stays.
        paper.run("click Steve 30");
        settings = paper.plugin.getSettings();
        assertEquals(List.of(1.0, 1.0, true), List.of(settings.knockback().get(TNT), settings.damageMultiplier(TNT), settings.isTypeEnabled(TNT)));
        assertEquals(Map.of("world", Map.of(CREEPER, 0.5)), settings.perWorld());
        // Slot 32 opens the TNT world list, and slot 45 steps back one menu at a time.
        paper.run("click Steve 32");
        assertContains(paper.run("view Steve"), "Menu: ▰▱▱ 🧨 TNT • Worlds");
        paper.run("click Steve 45", "click Steve 45");
        assertContains(paper.run("view Steve"), "Menu: ▰▱▱ 💥 Knockback Controller");
    }

    @Test
    void worldListPagesThroughTheWorldsAndTheEditorSetsOverrides() {
        TestServer paper = started();
        // 27 extra worlds plus the three default ones make 30 loaded worlds.
        for (int index = 0; index < 27; index++) paper.run("world extra" + index + " normal");
        paper.admin("Steve");
        paper.run("as Steve knockbackcontroller", "click Steve 13", "click Steve 32");
        String firstPage = paper.run("view Steve");
        // Page 2 starts with extra25, so page 1 holds 30 − 2 = 28 worlds starting at slot 10; the
        // first page has no Previous Page button.
        assertContains(firstPage, "10: world |", "11: world_nether |", "49: Worlds | Page 1 of 2 | 30 loaded world(s)", "50: Next Page");
        assertFalse(firstPage.contains("48: Previous Page"), firstPage);
        paper.run("click Steve 50");
        assertContains(paper.run("view Steve"), "10: extra25", "11: extra26", "48: Previous Page", "Page 2 of 2");
        // Back to page 1, then into world_nether's editor, where no override is set yet.
        paper.run("click Steve 48", "click Steve 11");
        assertContains(paper.run("view Steve"), "Menu: ▰▱▱ 🧨 TNT • world_nether", "Source: Global value");
        // Slot 20 sets an override 0.1 below the global 1.0; slot 24 then raises it by 0.1 twice,
        // giving 0.9, then 1.0, then 1.1.
        paper.run("click Steve 20");
        assertEquals(Map.of(TNT, 0.9), paper.plugin.getSettings().perWorld().get("world_nether"));
        paper.run("click Steve 24", "click Steve 24");
        assertEquals(Map.of(TNT, 1.1), paper.plugin.getSettings().perWorld().get("world_nether"));
        // Slot 29 sets exactly 1.0, and slot 33 then removes tnt's override for this world.
        paper.run("click Steve 29");
        assertEquals(Map.of(TNT, 1.0), paper.plugin.getSettings().perWorld().get("world_nether"));
        paper.run("click Steve 33");
        assertFalse(paper.plugin.getSettings().perWorld().getOrDefault("world_nether", Map.of()).containsKey(TNT));
        paper.run("click Steve 36");
        assertContains(paper.run("view Steve"), "Page 1 of 2");
    }

    @Test
    void exportWritesATimestampedCopyOfConfigYml() throws IOException {
        TestServer paper = withMenuOpen();
        // Slot 42 copies config.yml into an exports folder inside the data folder and tells the
        // player.
        assertContains(paper.run("click Steve 42"), "[Steve] Config exported to ");
        List<Path> exports;
        try (Stream<Path> files = Files.list(paper.dataFolder.resolve("exports"))) {
            exports = files.toList();
        }
        assertEquals(1, exports.size());
        // Exactly one export exists, named config- followed by the date, the time and
        // milliseconds, with an underscore between date and time.
        assertTrue(exports.get(0).getFileName().toString().matches("config-\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d-\\d{3}\\.yml"), exports::toString);
        assertEquals(paper.readConfig(), Files.readString(exports.get(0)));
    }

    @Test
    void resetAsksFirstThenBacksUpRestoresTheBundledConfigAndReloads() throws IOException {
        TestServer paper = withMenuOpen();
        // end-crystal 0.5 is loaded first so the reset's effect and the backup's content can both
        // be checked.
        paper.replaceInConfig("knockback:\n  end-crystal: 1.0", "knockback:\n  end-crystal: 0.5");
        paper.run("knockbackcontroller reload", "click Steve 43");
        assertContains(paper.run("view Steve"), "Menu: ▰▱▱ Confirm Config Reset", "15: Confirm Reset");
        // Slot 11 cancels: the main menu returns and the 0.5 is still active.
        paper.run("click Steve 11");
        assertContains(paper.run("view Steve"), "Menu: ▰▱▱ 💥 Knockback Controller");
        assertEquals(0.5, paper.plugin.getSettings().knockback().get(END_CRYSTAL));
        paper.run("click Steve 43");
        // Slot 15 confirms: the current file is backed up, the bundled config is written and
        // loaded, and end-crystal returns to 1.0.
        String reset = paper.run("click Steve 15");
        assertContains(reset, "[Steve] Config reset. Backup: ");
        assertEquals(bundledConfig(), paper.readConfig());
        assertEquals(1.0, paper.plugin.getSettings().knockback().get(END_CRYSTAL));
        // The backup path is the rest of the message line after "Backup: ".
        Path backup = Path.of(reset.split("Backup: ")[1].lines().findFirst().orElseThrow());
        assertContains(Files.readString(backup), "end-crystal: 0.5");
    }

    @Test
    void menusHoldTheirItemsAndTitlesAnimate() {
        TestServer paper = withMenuOpen();
        // Clicks and drags in the menu are cancelled, so the header item stays in slot 4.
        assertContains(paper.run("click Steve 0"), "Steve clicked slot 0: cancelled");
        assertContains(paper.run("drag Steve 4 5"), "Steve dragged over [4, 5]: cancelled");
        assertContains(paper.run("view Steve"), " 4: 💥 Knockback Controller");
        // Two ticks show the second title frame, and three more reach the plain title.
        paper.ticks(2);
        assertContains(paper.run("view Steve"), "Menu: ▰▰▱ 💥 Knockback Controller");
        paper.ticks(3);
        assertContains(paper.run("view Steve"), "Menu: 💥 Knockback Controller");
        // With title-animation off, a newly opened menu starts with the plain title.
        paper.replaceInConfig("title-animation: true", "title-animation: false");
        paper.run("knockbackcontroller reload", "as Steve knockbackcontroller");
        assertContains(paper.run("view Steve"), "Menu: 💥 Knockback Controller");
    }
}
