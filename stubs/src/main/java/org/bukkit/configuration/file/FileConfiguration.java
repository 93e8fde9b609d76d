// Stand-in for the Paper server's API: a whole YAML configuration file, read and written through
// SnakeYAML, with another configuration as its defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration extends ConfigurationSection {
    private FileConfiguration defaults;

    public FileConfiguration() {
        super(null, "");
    }

    public FileConfiguration getDefaults() {
        return defaults;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /** Malformed YAML throws SnakeYAML's runtime exception and leaves the contents as they were. */
    public void load(Reader reader) {
        Object data = new Yaml().load(reader);
        if (data != null && !(data instanceof Map)) throw new IllegalArgumentException("The top level of the YAML is not a map");
        replaceWith(data == null ? Map.of() : (Map<?, ?>) data);
    }

    /** Reads the file in place of the contents; malformed YAML throws and leaves them as they were. */
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            load(reader);
        } catch (YAMLException | IllegalArgumentException exception) {
            throw new InvalidConfigurationException(exception.getMessage());
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(toMap(), writer);
        }
    }
}
