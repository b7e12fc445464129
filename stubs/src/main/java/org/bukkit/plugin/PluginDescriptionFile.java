// Stand-in for the Bukkit/Spigot server API (org.bukkit.plugin.PluginDescriptionFile): what plugin.yml says.
package org.bukkit.plugin;

import java.util.List;

public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final List<String> authors;

    public PluginDescriptionFile(String name, String version, List<String> authors) {
        this.name = name;
        this.version = version;
        this.authors = authors;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the very list it was given, where Bukkit's getAuthors returns an unmodifiable list.
     */
    public List<String> getAuthors() {
        return authors;
    }
}
