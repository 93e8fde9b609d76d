// Stand-in for the Paper server's API: a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
    PluginDescriptionFile getDescription();
}
