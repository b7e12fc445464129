// Stand-in for the Bukkit/Spigot server API (org.bukkit.plugin.java.JavaPlugin): a plug-in whose data folder
// is plugins/<name>/ and whose config.yml has the jar's config.yml behind it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private PluginDescriptionFile description;
    private Map<String, PluginCommand> commands;
    private File configFile;
    private FileConfiguration config;
    private Logger logger;
    private boolean enabled;

    /** Called by the stand-in's plug-in loader before onEnable. */
    public final void init(PluginDescriptionFile description, Map<String, PluginCommand> commands) {
        this.description = description;
        this.commands = commands;
        this.configFile = new File(new File("plugins", description.getName()), "config.yml");
        String prefix = "[" + description.getName() + "] ";
        this.logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage(prefix + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(Bukkit.getLogger());
    }

    /** Called by the stand-in's plug-in loader around onEnable and onDisable. */
    public final void setEnabled(boolean enabled) {
        // Only sets the flag; Bukkit's setEnabled also calls onEnable or onDisable when the state
        // changes, which here the plug-in manager does itself.
        this.enabled = enabled;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    private URL defaultConfig() {
        return getClass().getClassLoader().getResource("config.yml");
    }

    public void saveDefaultConfig() {
        URL resource = defaultConfig();
        // A jar without config.yml is skipped silently, whereas Bukkit's saveDefaultConfig throws
        // IllegalArgumentException.
        if (configFile.exists() || resource == null) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = resource.openStream()) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    @Override
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        URL resource = defaultConfig();
        if (resource != null) {
            YamlConfiguration defaults = new YamlConfiguration();
            try (InputStream in = resource.openStream()) {
                defaults.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            config.setDefaults(defaults);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
