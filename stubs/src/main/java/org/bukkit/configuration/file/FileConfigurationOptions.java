// Stand-in for the Bukkit/Spigot server API (org.bukkit.configuration.file.FileConfigurationOptions).
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private boolean copyDefaults;

    /** With copyDefaults on, save writes the defaults' keys that the configuration lacks. */
    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    boolean copyDefaults() {
        return copyDefaults;
    }
}
