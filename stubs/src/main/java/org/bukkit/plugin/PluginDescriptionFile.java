// Stand-in for the Paper server's API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<?, ?> commands;

    public PluginDescriptionFile(InputStream pluginYml) {
        Map<?, ?> data = new Yaml().load(pluginYml);
        name = required(data, "name");
        version = required(data, "version");
        main = required(data, "main");
        commands = data.get("commands") instanceof Map<?, ?> map ? map : Map.of();
    }

    private static String required(Map<?, ?> data, String key) {
        Object value = data.get(key);
        // Bukkit throws its checked InvalidDescriptionException for a missing key; this stub
        // throws IllegalArgumentException.
        if (value == null) throw new IllegalArgumentException("plugin.yml has no " + key);
        return value.toString();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** Command name to its plugin.yml entry (description, usage). */
    public Map<?, ?> getCommands() {
        return commands;
    }
}
