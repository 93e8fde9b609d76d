// Stand-in for the Paper server's API: the base class of a plug-in's main class, with its data
// folder, logger, jar resources and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private final Logger logger = Logger.getAnonymousLogger();
    private FileConfiguration config;

    /** Called by the stand-in server before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.log(record.getLevel().getName(), description.getName(), record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** Null for a command this plug-in's plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    /** A file from the plug-in's jar, or null. */
    public InputStream getResource(String name) {
        return classLoader.getResourceAsStream(name);
    }

    /** Writes the jar's config.yml to the data folder unless a config.yml is there. */
    public void saveDefaultConfig() {
        File file = configFile();
        if (file.exists()) return;
        try (InputStream bundled = getResource("config.yml")) {
            if (bundled == null) throw new IllegalArgumentException("The jar holds no config.yml");
            Files.createDirectories(dataFolder.toPath());
            Files.copy(bundled, file.toPath());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Reads config.yml afresh, with the jar's config.yml as its defaults; a missing file reads
     * empty, and so does a file that is not valid YAML, after the error is logged.
     */
    public void reloadConfig() {
        FileConfiguration loaded = new FileConfiguration();
        try {
            if (configFile().exists()) {
                try {
                    loaded.load(configFile());
                } catch (InvalidConfigurationException exception) {
                    getLogger().severe("Cannot load " + configFile() + ": " + exception.getMessage());
                }
            }
            try (InputStream bundled = getResource("config.yml")) {
                if (bundled != null) {
                    FileConfiguration defaults = new FileConfiguration();
                    defaults.load(new InputStreamReader(bundled, StandardCharsets.UTF_8));
                    loaded.setDefaults(defaults);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        config = loaded;
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
