// Stand-in for the Paper server's API: a configuration read from and written to YAML, which
// FileConfiguration already does here.
package org.bukkit.configuration.file;

public class YamlConfiguration extends FileConfiguration {
}
