/*
 * Copies config.yml within the plugin data folder: an export writes a timestamped copy into an
 * exports directory, and a reset takes such a copy before overwriting the file with the jar's
 * bundled config.yml. It only touches files; loading the new file into settings is left to the
 * caller.
 */
package dev.selreza.knockbackcontroller.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

/** Manages external YAML backups and default restoration. */
public final class ConfigFileService {
    private static final DateTimeFormatter EXPORT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss-SSS");
    private final JavaPlugin plugin;

    public ConfigFileService(JavaPlugin plugin) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
    }

    /** Copies the live YAML configuration to the plugin's export directory. */
    public Path exportConfig() throws IOException {
        Path exports = plugin.getDataFolder().toPath().resolve("exports");
        Files.createDirectories(exports);
        // Millisecond timestamps give distinct names; because no copy option is passed, an
        // existing file of that name makes the copy throw.
        Path destination = exports.resolve("config-" + LocalDateTime.now().format(EXPORT_TIME) + ".yml");
        return Files.copy(configPath(), destination);
    }

    /** Backs up the current file before restoring the bundled defaults. */
    public Path resetToDefaults() throws IOException {
        // The backup comes first, so if config.yml is absent the copy throws and nothing is
        // overwritten.
        Path backup = exportConfig();
        try (InputStream defaults = plugin.getResource("config.yml")) {
            if (defaults == null) throw new IOException("Bundled config.yml is missing");
            Files.copy(defaults, configPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return backup;
    }

    private Path configPath() {
        return plugin.getDataFolder().toPath().resolve("config.yml");
    }
}
