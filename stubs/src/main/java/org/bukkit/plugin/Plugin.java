// Stand-in for the Bukkit/Spigot server API (org.bukkit.plugin.Plugin).
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Bukkit's also extends TabExecutor and declares saveConfig.
 */
public interface Plugin {

    FileConfiguration getConfig();

    void reloadConfig();

    boolean isEnabled();

    String getName();

    PluginDescriptionFile getDescription();

    Logger getLogger();
}
