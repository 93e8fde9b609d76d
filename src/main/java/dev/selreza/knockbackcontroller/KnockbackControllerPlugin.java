/*
 * Drives plugin startup and owns the single active PluginSettings snapshot that listeners, the
 * command and the menu read through getSettings. Enabling loads and validates config.yml first,
 * then registers the explosion listener, at most one knockback listener chosen by server
 * capability, the menu and the command. Every configuration change, whether a reload, a menu edit
 * or a file replaced on disk, ends in reloadSettings, which migrates legacy files and swaps in a
 * new snapshot only when loading succeeds.
 */
package dev.selreza.knockbackcontroller;

import dev.selreza.knockbackcontroller.command.KnockbackControllerCommand;
import dev.selreza.knockbackcontroller.config.ConfigFileService;
import dev.selreza.knockbackcontroller.config.PluginSettings;
import dev.selreza.knockbackcontroller.config.SettingsLoader;
import dev.selreza.knockbackcontroller.explosion.ExplosionType;
import dev.selreza.knockbackcontroller.gui.KnockbackControllerGui;
import dev.selreza.knockbackcontroller.listener.BukkitKnockbackListener;
import dev.selreza.knockbackcontroller.listener.ExplosionMultiplierListener;
import dev.selreza.knockbackcontroller.listener.PaperKnockbackListener;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/** Plugin lifecycle and runtime-only settings ownership. */
public final class KnockbackControllerPlugin extends JavaPlugin {
    /**
     * Files whose config-version is below this value are migrated once on load, then stamped with
     * it.
     */
    private static final int CONFIG_VERSION = 2;
    /**
     * Volatile so a thread reading getSettings sees the whole new record after a reload replaces
     * it; it stays null until the first successful load.
     */
    private volatile PluginSettings settings;
    private ConfigFileService configFiles;
    private KnockbackControllerGui gui;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Settings must exist before anything is registered, since the listeners and command read
        // them; an invalid file stops enabling here.
        if (!reloadSettings()) throw new IllegalStateException("Cannot enable with an invalid config.yml");

        ExplosionMultiplierListener explosions = new ExplosionMultiplierListener(this);
        getServer().getPluginManager().registerEvents(explosions, this);

        // Paper's knockback event is preferred, then the Bukkit exact-knockback event; with
        // neither, only the explosion listener is registered and the log names the fallback path.
        if (ServerCompatibility.hasPaperKnockbackEvent(getServer().getName(), getServer().getBukkitVersion())) {
            getServer().getPluginManager().registerEvents(new PaperKnockbackListener(this, explosions), this);
        } else if (ServerCompatibility.hasExactKnockbackEvent(getServer().getBukkitVersion())) {
            getServer().getPluginManager().registerEvents(new BukkitKnockbackListener(this, explosions), this);
        } else {
            getLogger().info("Using the Bukkit 1.20-1.20.3 velocity compatibility path.");
        }

        configFiles = new ConfigFileService(this);
        gui = new KnockbackControllerGui(this, configFiles);
        getServer().getPluginManager().registerEvents(gui, this);
        // Fails fast with a clear message if plugin.yml does not declare the command; one object
        // serves as both executor and tab completer.
        PluginCommand guiCommand = Objects.requireNonNull(getCommand("knockbackcontroller"), "knockbackcontroller command missing from plugin.yml");
        KnockbackControllerCommand command = new KnockbackControllerCommand(this, gui);
        guiCommand.setExecutor(command);
        guiCommand.setTabCompleter(command);
    }

    public PluginSettings getSettings() {
        return settings;
    }

    /** Returns whether the active settings were replaced successfully. */
    public boolean reloadSettings() {
        try {
            // reloadConfig only logs a YAML syntax error and reads the file as empty, which the
            // migration or the next menu edit would then save over it; parsing it first throws.
            File file = new File(getDataFolder(), "config.yml");
            if (file.exists()) new YamlConfiguration().load(file);
            reloadConfig();
            migrateLegacyConfiguration();
            PluginSettings loaded = SettingsLoader.load(getConfig());
            // Assigned only after every step succeeded, so on any failure the previous settings
            // stay active.
            settings = loaded;
            getLogger().info("Configuration loaded.");
            return true;
        } catch (RuntimeException | IOException | InvalidConfigurationException exception) {
            getLogger().severe("Could not load config.yml: " + exception.getMessage());
            return false;
        }
    }

    /** Mutates the persisted YAML, saves it, and replaces runtime settings. */
    public boolean updateConfiguration(Consumer<FileConfiguration> mutation) {
        // Confines edits of the shared in-memory configuration to the server thread; calls from
        // other threads fail immediately.
        if (!getServer().isPrimaryThread()) throw new IllegalStateException("Configuration updates must run on the server thread");
        Objects.requireNonNull(mutation, "mutation");
        try {
            // The mutation edits the in-memory YAML, which is saved and then re-read from disk, so
            // the result reflects the file as written; if that reload fails, the saved file stays
            // and the old settings remain active.
            mutation.accept(getConfig());
            saveConfig();
            return reloadSettings();
        } catch (RuntimeException exception) {
            getLogger().severe("Could not save config.yml: " + exception.getMessage());
            return false;
        }
    }

    /** Reloads settings after the configuration file was changed on disk. */
    public boolean reloadAfterFileChange() {
        return reloadSettings();
    }

    public ConfigFileService getConfigFiles() {
        return configFiles;
    }

    public KnockbackControllerGui getGui() {
        return gui;
    }

    /**
     * Returns NaN off Paper, because the TPS call exists only in Paper's API; index 0 of getTPS is
     * the one-minute average.
     */
    public double getOneMinuteTps() {
        return ServerCompatibility.hasPaperKnockbackEvent(getServer().getName(), getServer().getBukkitVersion())
                ? PaperServerMetrics.oneMinuteTps(getServer()) : Double.NaN;
    }

    /** Removes legacy sample overrides and adds missing damage defaults. */
    private void migrateLegacyConfiguration() {
        // A missing config-version reads as 0, so unversioned files are treated as legacy.
        if (getConfig().getInt("config-version", 0) >= CONFIG_VERSION) return;

        removeLegacyOverride("per-world.world.end-crystal", 0.6D);
        removeLegacyOverride("per-world.world_nether.respawn-anchor", 0.75D);
        removeLegacyOverride("per-world.world_the_end.end-crystal", 1.0D);
        removeEmptyLegacyWorldSections();

        for (ExplosionType type : ExplosionType.values()) {
            String path = "damage." + type.configKey();
            // Passing true ignores bundled defaults, so only a value actually present in the file
            // prevents the 1.0 default.
            if (!getConfig().contains(path, true)) getConfig().set(path, 1.0D);
        }
        // Stamping and saving makes the migration run once; later loads return at the version
        // check.
        getConfig().set("config-version", CONFIG_VERSION);
        saveConfig();
        getLogger().info("Removed legacy sample world overrides, added damage defaults, and upgraded config.yml.");
    }

    /** Removes per-world sections that have no entries left. */
    private void removeEmptyLegacyWorldSections() {
        ConfigurationSection worlds = getConfig().getConfigurationSection("per-world");
        if (worlds == null) return;
        for (String worldName : worlds.getKeys(false)) {
            ConfigurationSection world = worlds.getConfigurationSection(worldName);
            // Only sections with no direct keys left are removed; for example, per-world.world
            // holding just end-crystal: 0.6 loses that entry first and then the whole section.
            if (world != null && world.getKeys(false).isEmpty()) {
                getConfig().set("per-world." + worldName, null);
            }
        }
    }

    /** Removes an override only if it still holds the legacy sample value. */
    private void removeLegacyOverride(String path, double legacyValue) {
        // Exact comparison means a changed value such as 0.65 is kept; a non-numeric value reads
        // as 0.0 and is kept as well.
        if (getConfig().contains(path, true)
                && Double.compare(getConfig().getDouble(path), legacyValue) == 0) {
            getConfig().set(path, null);
        }
    }
}
